// Stand-in for AndroidX emoji2 EmojiProcessor.EmojiProcessCallback.
package androidx.emoji2.text;

public interface EmojiProcessCallback {
    boolean handleEmoji(CharSequence text, int start, int end, TypefaceEmojiRasterizer rasterizer);

    Object getResult();
}
