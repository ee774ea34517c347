/*
 * Holds face-check settings whose defaults are set where the fields are declared. There are
 * getters only, so an instance carries these values unless something fills the fields directly,
 * such as a JSON parser working by reflection.
 */
package com.zalrafen.zalrafen.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Face check settings: the online plan and quality levels, and the local capture thresholds
 * (quality values 0-1 or brightness 0-255, head angles in degrees).
 */
public class ConsoleConfig {

    /**
     * planId starts empty, and both online quality levels start as NORMAL.
     */
    private String planId = "";
    private String onlineImageQuality = "NORMAL";
    private String onlineLivenessQuality = "NORMAL";
    /**
     * The blur value is on the 0-1 scale, with 0.5 by default.
     */
    private float blur = 0.5f;
    /**
     * illumination (40) and maxIllumination (220) are the lower and upper brightness values on the
     * 0-255 scale.
     */
    private float illumination = 40f;
    private float maxIllumination = 220f;
    /**
     * Each face part's occlusion value is on the 0-1 scale, and all seven default to 0.5.
     */
    private float leftEyeOcclu = 0.5f;
    private float rightEyeOcclu = 0.5f;
    private float noseOcclu = 0.5f;
    private float mouthOcclu = 0.5f;
    private float leftCheekOcclu = 0.5f;
    private float rightCheekOcclu = 0.5f;
    private float chinOcclu = 0.5f;
    /**
     * pitch, yaw and roll are head angles in degrees, each 20 by default.
     */
    private int pitch = 20;
    private int yaw = 20;
    private int roll = 20;
    /** Liveness actions beyond the SDK's own; none. */
    private List actions = new ArrayList<>();
    /**
     * The liveness score is on the 0-1 scale, with 0.8 by default.
     */
    private float liveScore = 0.8f;

    public String getPlanId() {
        return planId;
    }

    public String getOnlineImageQuality() {
        return onlineImageQuality;
    }

    public String getOnlineLivenessQuality() {
        return onlineLivenessQuality;
    }

    public float getBlur() {
        return blur;
    }

    public float getIllumination() {
        return illumination;
    }

    public float getMaxIllumination() {
        return maxIllumination;
    }

    public float getLeftEyeOcclu() {
        return leftEyeOcclu;
    }

    public float getRightEyeOcclu() {
        return rightEyeOcclu;
    }

    public float getNoseOcclu() {
        return noseOcclu;
    }

    public float getMouthOcclu() {
        return mouthOcclu;
    }

    public float getLeftCheekOcclu() {
        return leftCheekOcclu;
    }

    public float getRightCheekOcclu() {
        return rightCheekOcclu;
    }

    public float getChinOcclu() {
        return chinOcclu;
    }

    public int getPitch() {
        return pitch;
    }

    public int getYaw() {
        return yaw;
    }

    public int getRoll() {
        return roll;
    }

    /**
     * Returns the list field itself rather than a copy, so anything added through it changes this
     * config.
     */
    public List getActions() {
        return actions;
    }

    public float getLiveScore() {
        return liveScore;
    }
}
