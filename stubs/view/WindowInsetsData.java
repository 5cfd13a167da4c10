// Stand-in for AndroidX WindowInsetsCompat (members kept as called).
package view;

public class WindowInsetsData {
    public final InsetsImpl holder;

    public WindowInsetsData(InsetsImpl holder) {
        this.holder = holder;
    }

    public int getLeft() {
        return holder.getInsets().left;
    }

    public int getTop() {
        return holder.getInsets().top;
    }

    public int getRight() {
        return holder.getInsets().right;
    }

    public int getBottom() {
        return holder.getInsets().bottom;
    }
}
