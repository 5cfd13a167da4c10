// Stand-in for AndroidX emoji2 TypefaceEmojiRasterizer (renamed members kept as called): the cached flags of one emoji.
package androidx.emoji2.text;

public class TypefaceEmojiRasterizer {
    public int mCache;
}
