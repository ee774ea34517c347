// Stand-in for Baidu face SDK's LivenessValueModel: the liveness actions asked of the user and
// the score a live face must reach.
package com.baidu.idl.facelive.api.entity;

import java.util.ArrayList;
import java.util.List;

public class LivenessValueModel {
    public List<String> actionList = new ArrayList<>();
    public float livenessScore;
}
