/*
 * Wraps a single mutable string, set at construction and exposed through a getter and setter.
 */
package com.miviren.ctronics.thecamhi.bean;

public class ShowAD {
    private String showAd;

    public ShowAD(String showAd) {
        this.showAd = showAd;
    }

    public String getShowAd() {
        return showAd;
    }

    public void setShowAd(String showAd) {
        this.showAd = showAd;
    }
}
