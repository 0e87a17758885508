/*
 * Stand-in for the GPUImage filter library's GPUImageFilter. It is a stand-in: GPU filters are not
 * run here, so a filter leaves the image as it is.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {
}
