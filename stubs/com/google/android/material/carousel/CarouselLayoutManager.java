// Stand-in for Material CarouselLayoutManager (renamed member kept as called): no keylines to refresh.
package com.google.android.material.carousel;

public class CarouselLayoutManager {
    public void j0() {
    }
}
