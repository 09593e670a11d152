package com.miviren.ctronics.thecamhi.bean;

/** The app's own camera command codes and structs, beside the SDK's VelreViaDefines. */
public class CamHiDefines {
}
