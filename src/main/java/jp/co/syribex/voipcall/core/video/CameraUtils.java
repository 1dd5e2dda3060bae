/*
 * Picks camera capture settings and the display rotation for video calls, using the
 * android.hardware.Camera API. When the class is first initialized, the static cameraInfo field
 * opens each camera once and records its preview fps ranges and sizes in an immutable CameraInfo.
 * The static device getters and the closest-match lookups read that data by device id. A second
 * set of static fields is filled lazily by init with the fps ranges and sizes shared by the front
 * and back cameras, and only getClosestSupportedSize uses it. The rotation and permission helpers
 * share no state.
 */
package jp.co.syribex.voipcall.core.video;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.util.Log;
import android.view.Surface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import androidx.core.content.ContextCompat;

public class CameraUtils {
	private static final String TAG = CameraUtils.class.getSimpleName();

	/**
	 * Rotation codes outside 0..3 are replaced by 1 before use, so the result is always 0, 90, 180
	 * or 270 degrees.
	 */
	public static int calcRemoteViewRotate(int myVideoRotate, int peerVideoRotate, int displayRotate) {
		if( myVideoRotate < 0 || myVideoRotate > 3 ) {
			Log.w(TAG, "patch myRot:"+myVideoRotate+" -> 1");
			myVideoRotate = 1;
		}
		if( peerVideoRotate < 0 || peerVideoRotate > 3 ) {
			Log.w(TAG, "patch peerRot:"+peerVideoRotate+" -> 1");
			peerVideoRotate = 1;
		}
		//  内部処理では ０＋方向が０度、時計回りに９０度づつ大きくなるとする
		int d = (5 - myVideoRotate + peerVideoRotate) % 4;
		//
		//  内部リモートとローカル表示の関係:
		//     0 ... d=1
		//     1 ... d=0
		//     2 ... d=3
		//     3 ... d=2
		//
		if( (peerVideoRotate % 2) == 0 && displayRotate == Surface.ROTATION_180 ) {
			//  実画面が180度違う起動となっている場合、ベースとなる角度も180度ずらす
			d = (d + 2) % 4;
		}
		//  内部角度からアプリの方向角度に変換する
		return d * 90;
	}

	/**
	 * Because this is a static initializer, loading the class opens and releases every camera, so
	 * the first use of CameraUtils may be slow.
	 */
	private final static CameraInfo cameraInfo = createCameraInfo();

	private static CameraInfo createCameraInfo() {
		return createCameraInfoFromAndroidCamera();
	}

	/* android.hardware.Camera ベースの実装。
	 */
	private static CameraInfo createCameraInfoFromAndroidCamera() {
		String TAG = "CameraUtils.createCameraInfoFromAndroidCamera";
		List<VideoInputDevice> cameraList = new ArrayList<>();
		Map<String, List<int[]>> supportedFpsRanges = new HashMap<>();
		Map<String, List<Camera.Size>> supportedSizes = new HashMap<>();

		int numberOfCameras = Camera.getNumberOfCameras();
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

		// Each camera gets an IDENTIFIED_CAMERA entry and, if it faces front or back, a second
		// entry with the same id string. Both entries therefore look up the same fps and size
		// data.
		for (int cameraId=0; cameraId<numberOfCameras; cameraId++) {
			Camera.getCameraInfo(cameraId, cameraInfo);
			VideoInputDevice dev =
					new VideoInputDevice(VideoInputDeviceType.IDENTIFIED_CAMERA, String.valueOf(cameraId));
			cameraList.add(dev);
			if( cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ) {
				cameraList.add(new VideoInputDevice(VideoInputDeviceType.FRONT_CAMERA, String.valueOf(cameraId)));
			}else if( cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK ) {
				cameraList.add(new VideoInputDevice(VideoInputDeviceType.BACK_CAMERA, String.valueOf(cameraId)));
			}
			// If opening or querying a camera throws, the error is only logged and the camera
			// stays in the list with no map entries, so later lookups for it return null.
			try {
				Camera camera = Camera.open(cameraId);
				Camera.Parameters p = camera.getParameters();
				List<int[]> fpsRanges = p.getSupportedPreviewFpsRange();
				List<Camera.Size> sizes = p.getSupportedPreviewSizes();
				supportedFpsRanges.put(dev.getDeviceId(), fpsRanges);
				supportedSizes.put(dev.getDeviceId(), sizes);
				// The camera is released once its parameter lists have been taken; the logging
				// below reads only those lists.
				camera.release();
				for( int i=0; i<fpsRanges.size(); i++ ) {
					int[] r = fpsRanges.get(i);
					Log.d(TAG, "camera id:"+cameraId+" fps range:"+r[0]+"-"+r[1]);
				}
				for( int i=0; i<sizes.size(); i++ ) {
					Camera.Size v = sizes.get(i);
					Log.d(TAG, "camera id:"+cameraId+" supported preview size:"+v.width+"x"+v.height);
				}
			}catch(Exception ex) {
				Log.e(TAG, ex.getMessage());
			}
		}
		return new CameraInfo(cameraList, supportedFpsRanges, supportedSizes);
	}

	/**
	 * Holds unmodifiable views of the lists and maps passed in; frontCamera or backCamera stay
	 * null when no entry of that type exists.
	 */
	public static class CameraInfo {
		private List<VideoInputDevice> cameraList;
		private VideoInputDevice frontCamera;
		private VideoInputDevice backCamera;
		private Map<String, List<int[]>> supportedFpsRange;
		private Map<String, List<Camera.Size>> supportedSizes;
		public CameraInfo(List<VideoInputDevice> cameraList,
						  Map<String, List<int[]>> supportedFpsRange,
						  Map<String, List<Camera.Size>> supportedSizes) {
			this.cameraList = Collections.unmodifiableList(cameraList);
			this.supportedFpsRange = Collections.unmodifiableMap(supportedFpsRange);
			this.supportedSizes = Collections.unmodifiableMap(supportedSizes);
			// If several cameras face the same way, the last one in list order becomes frontCamera
			// or backCamera.
			for( VideoInputDevice dev : this.cameraList ) {
				if( dev.getType() == VideoInputDeviceType.FRONT_CAMERA ) {
					frontCamera = dev;
				}else if( dev.getType() == VideoInputDeviceType.BACK_CAMERA ){
					backCamera = dev;
				}
			}
			if( this.frontCamera == null ) {
				Log.d(TAG, "front camera not found");
			}
			if( this.backCamera == null ) {
				Log.d(TAG, "back camera not found");
			}
		}
		public List<VideoInputDevice> getCameraList() {
			return cameraList;
		}
		public VideoInputDevice getFrontCamera() {
			return frontCamera;
		}
		public VideoInputDevice getBackCamera() {
			return backCamera;
		}
		/**
		 * Returns null for a device whose parameters could not be read.
		 */
		public List<Camera.Size> getSupportedPreviewSizes(VideoInputDevice dev) {
			return supportedSizes.get(dev.getDeviceId());
		}
	}

	public static List<VideoInputDevice> getCameraDeviceList() {
		return cameraInfo.getCameraList();
	}

	public static VideoInputDevice getFrontCameraDevice() {
		return cameraInfo.getFrontCamera();
	}
	public static VideoInputDevice getBackCameraDevice() {
		return cameraInfo.getBackCamera();
	}
	public int getCommonMaxFps() {
		return 0;
	}

	/**
	 * Returns null when the device has no recorded ranges.
	 */
	public static int[] getClosestSupportedFpsRange(VideoInputDevice device, final int requestFps) {
		List<int[]> supported = cameraInfo.supportedFpsRange.get(device.getDeviceId());
		if( supported == null ) {
			return null;
		}
		// fps ranges are reported scaled by 1000
		final int compRequestedFps = requestFps * 1000;
		int[] r = Collections.min(supported, new Comparator<int[]>() {
			private int diff(int[] range) {
				// Any range with a bound above the request scores Integer.MAX_VALUE; otherwise the
				// score is the sum of the distances from both bounds. For a request of 15 (15000):
				// [15000,15000] scores 0, [7000,15000] scores 8000, and [15000,30000] scores
				// MAX_VALUE, so [15000,15000] wins.
				if( compRequestedFps < range[0] || compRequestedFps < range[1] ) {
					return Integer.MAX_VALUE;
				}
				return Math.abs(compRequestedFps - range[0]) + Math.abs(compRequestedFps - range[1]);
			}
			@Override
			public int compare(int[] r1, int[] r2) {
				return diff(r1) - diff(r2);
			}
		});
		return r;
	}

	/**
	 * Same scoring as the fps lookup, applied to width and height. For 640x480, 640x480 scores 0,
	 * 320x240 scores 560, and 1280x720 scores MAX_VALUE.
	 */
	public static Camera.Size getClosestSupportedPreviewSize(VideoInputDevice device, final int width, final int height) {
		List<Camera.Size> supported = cameraInfo.getSupportedPreviewSizes(device);
		if( supported == null ) {
			return null;
		}
		Camera.Size s = Collections.min(supported, new Comparator<Camera.Size>() {
			private int diff(Camera.Size v) {
				if( width < v.width || height < v.height ) {
					return Integer.MAX_VALUE;
				}
				return Math.abs(width - v.width) + Math.abs(height - v.height);
			}
			@Override
			public int compare(Camera.Size s1, Camera.Size s2) {
				return diff(s1) - diff(s2);
			}
		});
		Log.d(TAG, "getClosestSupportedSize="+s.width+","+s.height);
		return s;
	}

	/**
	 * Filled only by init and separate from cameraInfo, so lookups through cameraInfo never touch
	 * them.
	 */
	private static List<int[]> cameraSupportedFpsRange;
	private static List<Camera.Size> cameraSupportedSize;
	private static boolean initialized = false;
	private static int frontCameraId = -1;
	private static int backCameraId = -1;
	private static int cameraCount = 0;

	/**
	 * Uses the sizes common to the front and back cameras rather than the sizes of any one device,
	 * and calls init on its first use.
	 */
	public static Camera.Size getClosestSupportedSize(final int width, final int height) {
		if( !initialized ) {
			init();
		}
		Camera.Size s = Collections.min(cameraSupportedSize, new Comparator<Camera.Size>() {
			private int diff(Camera.Size v) {
				if( width < v.width || height < v.height ) {
					return Integer.MAX_VALUE;
				}
				return Math.abs(width - v.width) + Math.abs(height - v.height);
			}
			@Override
			public int compare(Camera.Size s1, Camera.Size s2) {
				return diff(s1) - diff(s2);
			}
		});
		Log.d(TAG, "getClosestSupportedSize="+s.width+","+s.height);
		return s;
	}

	// Collects the fps ranges and preview sizes supported by both the front and the back camera
	private static void init() {
		int numberOfCameras = Camera.getNumberOfCameras();
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		List<int[]> frontRet = null;
		List<int[]> backRet = null;
		List<Camera.Size> frontSize = null;
		List<Camera.Size> backSize = null;
		// When several cameras share a facing, the lists and id of the last one are kept, while
		// cameraCount counts each one.
		for (int i=0; i<numberOfCameras; i++) {
			Camera.getCameraInfo(i, cameraInfo);
			if( cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ) {
				frontCameraId = i;
				Camera camera = Camera.open(i);
				Camera.Parameters param = camera.getParameters();
				frontRet = param.getSupportedPreviewFpsRange();
				frontSize = param.getSupportedPreviewSizes();
				camera.release();
				cameraCount++;
				for (int[] ints : frontRet) {
					Log.d(TAG, "front camera fps range=" + ints[0] + ":" + ints[1]);
				}
			}else if( cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK ) {
				backCameraId = i;
				Camera camera = Camera.open(i);
				Camera.Parameters param = camera.getParameters();
				backRet = param.getSupportedPreviewFpsRange();
				backSize = param.getSupportedPreviewSizes();
				camera.release();
				cameraCount++;
				for (int[] ints : backRet) {
					Log.d(TAG, "back camera fps range=" + ints[0] + ":" + ints[1]);
				}
			}
		}
		// Keeps only ranges that match exactly in both cameras, taking the front camera's arrays;
		// a range listed twice on either side is added once for each pair that matches.
		if( frontRet != null && backRet != null ) {
			cameraSupportedFpsRange = new ArrayList<>();
			for (int[] ia : frontRet) {
				for (int[] ib : backRet) {
					if( ia[0] == ib[0] && ia[1] == ib[1] ) {
						cameraSupportedFpsRange.add(ia);
					}
				}
			}
		}else if( frontRet != null ) {
			cameraSupportedFpsRange = frontRet;
		}else if( backRet != null ) {
			cameraSupportedFpsRange = backRet;
		}
		for (int[] ia : cameraSupportedFpsRange) {
			Log.d(TAG, "cameraSupportedFpsRange="+ia[0]+":"+ia[1]);
		}
		if( frontSize != null && backSize != null ) {
			cameraSupportedSize = new ArrayList<>();
			for( Camera.Size a : frontSize ) {
				for( Camera.Size b : backSize ) {
					if( a.width == b.width && a.height == b.height ) {
						cameraSupportedSize.add(a);
					}
				}
			}
		}else if( frontSize != null ) {
			// With only one facing present, that camera's own list is used directly instead of a
			// copy.
			cameraSupportedSize = frontSize;
		}else if( backSize != null ) {
			cameraSupportedSize = backSize;
		}
		for( Camera.Size v : cameraSupportedSize ) {
			Log.d(TAG, "cameraSupportedSize="+v.width+":"+v.height);
		}
		// Set last, so getClosestSupportedSize does not skip init until the shared lists have been
		// assigned.
		initialized = true;
	}

	/**
	 * Returns true only when the CAMERA runtime permission is currently granted to the given
	 * context.
	 */
	public static boolean hasCameraPermission(Context context) {
		return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
				== PackageManager.PERMISSION_GRANTED;
	}
}
