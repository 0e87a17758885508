/*
 * Stand-in for the GPUImage filter library's GPUImageContrastFilter, the contrast filter. It is a stand-in:
 * GPU filters are not run here, so it leaves the image as it is.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageContrastFilter extends GPUImageFilter {
}
