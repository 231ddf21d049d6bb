package com.kwai.opensdk;

/**
 * Corner where the float icon first appears; getLocation() is the value of the
 * kwai_float_view_location setting.
 */
public enum FloatViewInitLocation {
    LEFT_TOP(0),
    RIGHT_TOP(1),
    LEFT_BOTTOM(2),
    RIGHT_BOTTOM(3);

    private final int location;

    FloatViewInitLocation(int location) {
        this.location = location;
    }

    public int getLocation() {
        return location;
    }
}
