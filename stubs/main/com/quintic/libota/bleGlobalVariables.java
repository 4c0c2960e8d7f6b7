// Stand-in for the Quintic OTA library's bleGlobalVariables (com.quintic.libota, a device firmware
// library that no registry serves): only the result codes that BluetoothLEService_AnalogWatch reads.
package com.quintic.libota;

public class bleGlobalVariables {

	public enum otaResult {
		OTA_RESULT_SUCCESS,
		OTA_RESULT_PKT_CHECKSUM_ERROR,
		OTA_RESULT_PKT_LEN_ERROR,
		OTA_RESULT_DEVICE_NOT_SUPPORT_OTA,
		OTA_RESULT_FW_SIZE_ERROR,
		OTA_RESULT_FW_VERIFY_ERROR,
		OTA_RESULT_OPEN_FIRMWAREFILE_ERROR,
		OTA_RESULT_META_RESPONSE_TIMEOUT,
		OTA_RESULT_DATA_RESPONSE_TIMEOUT,
		OTA_RESULT_SEND_META_ERROR,
		OTA_RESULT_RECEIVED_INVALID_PACKET
	}
}
