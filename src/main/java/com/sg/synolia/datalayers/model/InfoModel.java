/*
 * Holds the Lottie animation name and caption text for one intro page. It is Serializable so
 * IntroFragment can pass it through its argument Bundle.
 */
package com.sg.synolia.datalayers.model;

import java.io.Serializable;

public class InfoModel implements Serializable {

    private String animationName;
    private String subText;

    public InfoModel(String animationName, String subText) {
        this.animationName = animationName;
        this.subText = subText;
    }


    public String getAnimationName() {
        return animationName;
    }

    public void setAnimationName(String animationName) {
        this.animationName = animationName;
    }

    public String getSubText() {
        return subText;
    }

    public void setSubText(String subText) {
        this.subText = subText;
    }
}
