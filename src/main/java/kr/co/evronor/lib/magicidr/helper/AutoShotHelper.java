/*
 * Decides, frame by frame, when a camera preview should take a picture on its own. Each YUV frame
 * goes through isAutoShotNow, which has findRect detect four corners natively, reject a result
 * that just spans the whole frame and rotate the corners, and then has compareCorners check them
 * against the previous frame. Corners that stay within 3% of the larger frame side start or
 * continue a stability clock. Once that clock passes 1.5 seconds, the state is reset and true is
 * returned. The single shared instance keeps corners, previous corners, the clock and the preview
 * size between calls, so getCorners reflects the last processed frame.
 */
package kr.co.evronor.lib.magicidr.helper;

import kr.co.raldalio.image.MagicImage;
import kr.co.raldalio.utils.ABUtils;
import kr.co.evronor.lib.magicidr.utils.IDRUtils;

public class AutoShotHelper {
	
	/**
	 * Seconds the corners must stay still before isAutoShotNow reports a shot; compared against
	 * conditionDt.
	 */
	private final float AUTO_SHOT_CONDITION_DT = 1.5f;
	
	private static AutoShotHelper instance;
	
	private boolean autoShotMode = true;
	private long timeStart = -1;
	private double conditionDt = 0;
	private double cornerDt;
	
	/**
	 * Read as x,y pairs at indexes (0,1), (2,3), (4,5), (6,7); null after a frame where nothing
	 * was found.
	 */
	private int[] corners = null;
	private int[] prevCorners = null;
	private int previewWidth; 
	private int previewHeight;
	
	private AutoShotHelper() {
	}
	
	/**
	 * Returns false if any coordinate moved more than threshold pixels, and also clears the clock
	 * so timing restarts; either way the current corners become the reference for the next frame.
	 */
	private boolean compareCorners(float threshold) {
		boolean result = true;
		
		for(int i = 0; i < corners.length; i++) {
			if(Math.abs(corners[i] - prevCorners[i]) > threshold) {
				timeStart = -1;
				result = false;
				
				prevCorners = corners;
				break;
			}
		}
		
		prevCorners = corners;
		
		return result;
	}
	
	private boolean findRect(byte[] pYUVData, int _imgWidth, int _imgHeight, int rotation) {
		long nStartLoopTime = System.currentTimeMillis();
		corners = MagicImage.detectLineNative1(pYUVData, _imgWidth, _imgHeight);
		
		cornerDt = ABUtils.getDeltaTimeSeconds(nStartLoopTime);
		

		// A detection equal to the frame's own outline, from (0,0) to (width-1,height-1), counts
		// as no document found.
		if (corners[0] == 0 && corners[1] == 0 && corners[2] == _imgWidth - 1 && corners[3] == 0
				&& corners[4] == _imgWidth - 1 && corners[5] == _imgHeight - 1
				&& corners[6] == 0 && corners[7] == _imgHeight - 1) {
			return false;
		}

		// 뒷쪽에 완전히 붙어있지않지만 1픽셀 이내로 간격이 있을때만 처리
		corners[2] = (corners[2] == _imgWidth - 1) ? _imgWidth : corners[2];
		corners[4] = corners[4] == _imgWidth - 1 ? _imgWidth : corners[4];
		corners[5] = corners[5] == _imgHeight - 1 ? _imgHeight : corners[5];
		corners[7] = corners[7] == _imgHeight - 1 ? _imgHeight : corners[7];
		
		// For 90 or 270 degrees the bounds are swapped so the rotation uses the rotated frame's
		// size.
		if(rotation == 90 || rotation == 270) {
			
			int temp = _imgWidth;
			
			_imgWidth = _imgHeight;
			_imgHeight = temp;
		}
		
		corners = IDRUtils.getRotatedCorners(corners, rotation, _imgWidth, _imgHeight);
		
		if(prevCorners == null) {
			prevCorners = corners;
		}
		return true;
	}
	
	public static AutoShotHelper getInstance() {
		if(instance == null) {
			instance = new AutoShotHelper();
		}
		return instance;
	}
	
	public void clearAll() {
		timeStart = -1;
		conditionDt = 0;
		corners = null;
		prevCorners = null;
	}
	
	public double getConditionDt() {
		return conditionDt;
	}
	
	public double getCornerDt() {
		return cornerDt;
	}
	
	/**
	 * Scales the stored corners from the preview size set by isAutoShotNow to the requested size,
	 * e.g. x 540 on a 1080-wide preview becomes 360 for width 720.
	 */
	public int[] getCorners(int width, int height) {
		if(corners == null) {
			return null;
		} else {
			int[] result = new int[8];
			
			for(int i = 0; i < corners.length; i+=2) {
				result[i] = (int) (((float) corners[i] / previewWidth) * width);
				result[i+1] = (int) (((float) corners[i+1] / previewHeight) * height);
			}
			return result;
		}
	}
	
	/**
	 * Drops the shared instance, so the next getInstance builds one with default state.
	 */
	public void init() {
		if(instance != null) {
			instance = null;
		}
	}
	
	public boolean isAutoShotMode() {
		return this.autoShotMode;
	}
	
	public boolean isAutoShotNow(byte[] pYUVData, int _imgWidth, int _imgHeight, int rotation) {
		if(rotation == 90 || rotation == 270) {
			previewWidth = _imgHeight;
			previewHeight = _imgWidth;
		} else {
			previewWidth = _imgWidth;
			previewHeight = _imgHeight;
		}
		
		boolean result = false;
		boolean findRect = findRect(pYUVData, _imgWidth, _imgHeight, rotation);
		
		if(!findRect) {
			reset();
			corners = null;
			return result;
		}
		
		if(autoShotMode) {
			
			// preview 사이즈의 3%만큼의 값에 대해서만 검사 진행.
			// 좌표가 달라지는 경우 timeStart를 다시 체크
			if(!compareCorners(Math.max(_imgWidth, _imgHeight) * 0.03f)) {
				return result;
			}
			
			if(timeStart == -1) {
				timeStart = System.currentTimeMillis();
			}
			
			conditionDt = ABUtils.getDeltaTimeSeconds(timeStart);

			if (conditionDt > AUTO_SHOT_CONDITION_DT) {
				// Resetting clears the clock and the reference, so the next shot needs another
				// full stable interval.
				reset();
				result = true;
			}
		}
		
		return result;
	}
	
	public void reset() {
		timeStart = -1;
		conditionDt = 0;
		prevCorners = null;
	}

	public void setAutoShotMode(boolean autoShotMode) {
		this.clearAll();
		this.autoShotMode = autoShotMode;
	}
	
}
