/*
 * Stand-in for the GPUImage filter library's GPUImageSepiaFilter, the sepia filter. It is a stand-in:
 * GPU filters are not run here, so it leaves the image as it is.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSepiaFilter extends GPUImageFilter {
}
