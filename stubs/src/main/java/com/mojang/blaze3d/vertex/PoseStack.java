/* Stand-in for Mojang's PoseStack (renderer, not rebuilt): transforms are accepted and not applied. */
package com.mojang.blaze3d.vertex;

public class PoseStack {
    public void pushPose() {}
    public void popPose() {}
    public void translate(float x, float y, float z) {}
    public void scale(float x, float y, float z) {}
}
