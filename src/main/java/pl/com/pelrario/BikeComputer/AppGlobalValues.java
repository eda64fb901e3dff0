/*
 * Lazily created process-wide singleton holding one flag, whether recording is enabled.
 */
package pl.com.pelrario.BikeComputer;

public class AppGlobalValues {
	private static AppGlobalValues instance;

	/* Variables */
	private boolean recordingEnable = false;

	private AppGlobalValues() {
	}

	/**
	 * Synchronized, so concurrent first calls create only one instance.
	 */
	public static synchronized AppGlobalValues getInstance() {
		if (instance == null) {
			instance = new AppGlobalValues();
		}
		return instance;
	}

	public boolean isRecordingEnable() {
		return recordingEnable;
	}

	public void setRecordingEnable(boolean recordingEnable) {
		this.recordingEnable = recordingEnable;
	}
}
