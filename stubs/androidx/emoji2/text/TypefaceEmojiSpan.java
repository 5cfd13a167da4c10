// Stand-in for AndroidX emoji2 TypefaceEmojiSpan: marks the text range an emoji is drawn over.
package androidx.emoji2.text;

/**
 * Not a span here: the rasterizer is dropped and nothing is drawn, unlike AndroidX.
 */
public class TypefaceEmojiSpan {
    public TypefaceEmojiSpan(TypefaceEmojiRasterizer rasterizer) {
    }
}
