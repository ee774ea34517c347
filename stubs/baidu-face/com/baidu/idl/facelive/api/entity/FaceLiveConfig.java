// Stand-in for Baidu face SDK's FaceLiveConfig: the capture thresholds (quality values, brightness,
// head angles in degrees) and the screens and outputs of a face check.
package com.baidu.idl.facelive.api.entity;

/**
 * The setters only store values that nothing here reads back, apart from livenessValueModel, so no
 * threshold set here changes a check, unlike the SDK, which applies them during capture.
 */
public class FaceLiveConfig {
    private boolean showResultView = true;
    private float blurness;
    private float brightness;
    private float brightnessMax;
    private float occlusionLeftEye;
    private float occlusionRightEye;
    private float occlusionNose;
    private float occlusionMouth;
    private float occlusionLeftContour;
    private float occlusionRightContour;
    private float occlusionChin;
    private int headPitch;
    private int headYaw;
    private int headRoll;
    private boolean openRecord;
    private boolean showTimeoutDialog;
    private int outputImageType;
    private boolean ignoreRecordError;
    private boolean activeStrict;
    private LivenessValueModel livenessValueModel = new LivenessValueModel();

    public void setShowResultView(boolean showResultView) {
        this.showResultView = showResultView;
    }

    public void setBlurnessValue(float value) {
        blurness = value;
    }

    public void setBrightnessValue(float value) {
        brightness = value;
    }

    public void setBrightnessMaxValue(float value) {
        brightnessMax = value;
    }

    public void setOcclusionLeftEyeValue(float value) {
        occlusionLeftEye = value;
    }

    public void setOcclusionRightEyeValue(float value) {
        occlusionRightEye = value;
    }

    public void setOcclusionNoseValue(float value) {
        occlusionNose = value;
    }

    public void setOcclusionMouthValue(float value) {
        occlusionMouth = value;
    }

    public void setOcclusionLeftContourValue(float value) {
        occlusionLeftContour = value;
    }

    public void setOcclusionRightContourValue(float value) {
        occlusionRightContour = value;
    }

    public void setOcclusionChinValue(float value) {
        occlusionChin = value;
    }

    public void setHeadPitchValue(int value) {
        headPitch = value;
    }

    public void setHeadYawValue(int value) {
        headYaw = value;
    }

    public void setHeadRollValue(int value) {
        headRoll = value;
    }

    public void setOpenRecord(boolean openRecord) {
        this.openRecord = openRecord;
    }

    public void setIsShowTimeoutDialog(boolean showTimeoutDialog) {
        this.showTimeoutDialog = showTimeoutDialog;
    }

    public void setOutputImageType(int outputImageType) {
        this.outputImageType = outputImageType;
    }

    public void setIgnoreRecordError(boolean ignoreRecordError) {
        this.ignoreRecordError = ignoreRecordError;
    }

    public void setActiveStrict(boolean activeStrict) {
        this.activeStrict = activeStrict;
    }

    public LivenessValueModel getLivenessValueModel() {
        return livenessValueModel;
    }

    public void setLivenessValueModel(LivenessValueModel livenessValueModel) {
        this.livenessValueModel = livenessValueModel;
    }
}
