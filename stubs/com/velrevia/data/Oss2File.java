package com.velrevia.data;

import com.velrevia.content.VelreViaDefines;

/** The vendor SDK's download range (plain Java here): a byte range of a recording still to download. */
public class Oss2File {
    public VelreViaDefines.HI_Oss_DownLoad2File head;

    public Oss2File(byte[] data) {
        head = new VelreViaDefines.HI_Oss_DownLoad2File(data);
    }
}
