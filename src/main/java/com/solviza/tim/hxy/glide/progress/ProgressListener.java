/*
 * Single-method callback that receives a progress value as an int.
 */
package com.solviza.tim.hxy.glide.progress;

public interface ProgressListener {
    void onProgress(int progress);
}
