package com.solviria.camera;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

@SuppressWarnings("deprecation")
class Preview extends SurfaceView implements SurfaceHolder.Callback {
	SurfaceHolder mHolder;
	public Camera camera;
	private int CameraSide;
	private int Rotation;
	private SharedPreferences Prefs;

	Preview(Context context, int cameraside, int rot) {
		super(context);
		CameraSide = cameraside;
		Rotation = rot;
		Prefs = context.getSharedPreferences("Watch_Setting_Profile", 0);
		// Install a SurfaceHolder.Callback so we get notified when the
		// underlying surface is created and destroyed.
		mHolder = getHolder();
		mHolder.addCallback(this);
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The Surface has been created, acquire the camera and tell it where
		// to draw.
		int currentCameraId = 0;
		if (CameraSide == 0) {
			currentCameraId = 1;
		} else {
			currentCameraId = 0;
		}
		try {
			camera = Camera.open(currentCameraId);
		} catch (Exception e1) {
			try {
				camera = Camera.open(0);
			} catch (Exception e2) {
				return;
			}
		}
		try {

			camera.setPreviewDisplay(holder);

			camera.setPreviewCallback(new Camera.PreviewCallback() {
                
				@Override
				public void onPreviewFrame(byte[] data, Camera arg1) {
					try {
						// Save the preview frame.
						FileOutputStream outStream = new FileOutputStream(
								String.format("/sdcard/preview.jpg"));

						try {
							outStream.write(data);
						} finally {
							outStream.close();
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					invalidate();
				}
			});

		} catch (IOException e) {
			e.printStackTrace();
		}

		int index = 0;

		if (Rotation == 0) {
			index = 90;
		} else {
			if (Rotation == 1) {
				index = 0;
			} else if (Rotation == 2) {
				index = 180;
			} else {
				index = 0;
			}
		}
		Log.d("DebugMessage", "Create Camera: " + Rotation + "  "
				+ index);
		camera.setDisplayOrientation(index);
		Camera.Parameters parameters = camera.getParameters();
		parameters.setRotation(index);
		camera.setParameters(parameters);
		// the camera opens with the flash mode that CameraDemo's button shows
		FlashmodeChange(Prefs.getInt("Device_Camera_Flash", 0));
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Surface will be destroyed when we return, so stop the preview.
		// Because the CameraDevice object is not a shared resource, it's very
		// important to release it when the activity is paused.
		try {
			camera.stopPreview();
			camera.setPreviewCallback(null);
			if (camera != null) {
				camera.release();
			}
		} catch (Exception e) {

		}

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {

		try {
			// Now that the size is known, set up the camera parameters and
			// begin
			// the preview.
			Camera.Parameters parameters = camera.getParameters();
			camera.setParameters(parameters);

			camera.startPreview();
		} catch (Exception e) {

		}
	}

	// 0 = NO, 1 = YES, otherwise AUTO
	public void FlashmodeChange(int flash) {
		try {
			Camera.Parameters parameters = camera.getParameters();
			String CFlash = "";
			if (flash == 0) {
				CFlash = "off";
			} else if (flash == 1) {
				CFlash = "on";
			} else {
				CFlash = "auto";
			}
			parameters.setFlashMode(CFlash);
			camera.setParameters(parameters);
			camera.startPreview();
		} catch (Exception e) {

		}
	}

	@Override
	public void draw(Canvas canvas) {
		try {
			super.draw(canvas);
			Paint p = new Paint(Color.RED);
			canvas.drawText("PREVIEW", canvas.getWidth() / 2,
					canvas.getHeight() / 2, p);
		} catch (Exception e) {

		}
	}
}
