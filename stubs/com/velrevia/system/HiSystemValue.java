package com.velrevia.system;

/** The vendor SDK's system values. */
public class HiSystemValue {

    /** The buffer size for one frame of a stream this wide. */
    public static int Max_getbufsize(int width) {
        return width <= 1280 ? 512 * 1024 : width <= 1920 ? 1024 * 1024 : 2048 * 1024;
    }
}
