// Stand-in for Material SnackbarManager.Callback (renamed as called): what the manager asks a snackbar to do.
package l3;

public interface d_2 {
    void show();

    void dismiss(int event);
}
