/*
 * Replacement, written for this project, of the device base type of the vendor's command protocol
 * library (com.wifino1.protocol), which is not available. Only what the app uses.
 */
package com.wifino1.protocol.common.device;

import java.io.Serializable;

/**
 * Root of every device object that travels in protocol commands.
 */
public abstract class Device implements Serializable {

	private static final long serialVersionUID = 1L;
}
