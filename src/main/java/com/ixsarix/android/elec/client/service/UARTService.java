package com.ixsarix.android.elec.client.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The serial port (UART) of a USB accessory, through Android's USB accessory API: the accessory
 * is opened on resumeAccessory(), written with writeText/writeBytes, and what it sends is kept until
 * readData takes it. setConfig sends it the line settings as one 8-byte packet: baud rate (4 bytes,
 * low first), data bits, stop bits, parity, flow control. Without an accessory nothing is written.
 */
public class UARTService extends Service {
	/** the largest write at once */
	public static final int OUT_BUFFER_SIZE = 256;

	private final IBinder binder = new LocalBinder();
	private ParcelFileDescriptor descriptor;
	private FileInputStream input;
	private FileOutputStream output;
	private final byte[] received = new byte[4096];
	private int receivedLength;

	public class LocalBinder extends Binder {
		public UARTService getService() {
			return UARTService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/** opens the attached accessory if it is not open yet (asking for permission first) */
	public synchronized void resumeAccessory() {
		if (output != null) {
			return;
		}
		UsbManager usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
		UsbAccessory[] accessories = usbManager.getAccessoryList();
		if (accessories == null || accessories.length == 0) {
			return;
		}
		if (!usbManager.hasPermission(accessories[0])) {
			Intent granted = new Intent(getPackageName() + ".USB_PERMISSION").setPackage(getPackageName());
			usbManager.requestPermission(accessories[0], PendingIntent.getBroadcast(this, 0, granted, PendingIntent.FLAG_IMMUTABLE));
			return;
		}
		descriptor = usbManager.openAccessory(accessories[0]);
		if (descriptor != null) {
			FileDescriptor fd = descriptor.getFileDescriptor();
			final FileInputStream in = new FileInputStream(fd);
			input = in;
			output = new FileOutputStream(fd);
			new Thread(new Runnable() {
				@Override
				public void run() {
					readAccessory(in);
				}
			}).start();
		}
	}

	private void readAccessory(FileInputStream in) {
		byte[] buffer = new byte[1024];
		try {
			while (in == input) {
				int n = in.read(buffer);
				if (n > 0) {
					synchronized (received) {
						n = Math.min(n, received.length - receivedLength);
						System.arraycopy(buffer, 0, received, receivedLength, n);
						receivedLength += n;
					}
				} else {
					Thread.sleep(50);
				}
			}
		} catch (IOException | InterruptedException e) {
			// closed by release(), or the accessory was detached
		}
	}

	public synchronized boolean isOpen() {
		return output != null;
	}

	public void setConfig(int baudRate, byte dataBits, byte stopBits, byte parity, byte flowControl) {
		write(new byte[] { (byte) baudRate, (byte) (baudRate >> 8), (byte) (baudRate >> 16), (byte) (baudRate >> 24), dataBits,
				stopBits, parity, flowControl }, 8);
	}

	/** 0 when sent; 1 when longer than OUT_BUFFER_SIZE; 2 when no accessory is open or the write failed */
	public int writeBytes(int count, byte[] bytes) {
		return count > OUT_BUFFER_SIZE ? 1 : write(bytes, count);
	}

	/** as writeBytes, for the text's bytes */
	public int writeText(String text) {
		byte[] bytes = text.getBytes();
		return writeBytes(bytes.length, bytes);
	}

	private synchronized int write(byte[] bytes, int count) {
		if (output == null) {
			return 2;
		}
		try {
			output.write(bytes, 0, count);
			return 0;
		} catch (IOException e) {
			return 2;
		}
	}

	/** moves up to max bytes received so far into buffer; length[0] is how many */
	public int readData(int max, byte[] buffer, int[] length) {
		synchronized (received) {
			int n = Math.min(Math.min(max, buffer.length), receivedLength);
			System.arraycopy(received, 0, buffer, 0, n);
			System.arraycopy(received, n, received, 0, receivedLength - n);
			receivedLength -= n;
			length[0] = n;
			return 0;
		}
	}

	/** closes the accessory */
	public synchronized void release() {
		try {
			if (descriptor != null) {
				descriptor.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		descriptor = null;
		input = null;
		output = null;
	}
}
