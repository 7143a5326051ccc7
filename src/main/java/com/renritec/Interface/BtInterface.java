package com.renritec.Interface;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.Ostermiller.util.CircularByteBuffer;
import com.renritec.smartpull.SmartPullFragmentActivity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;
import java.util.UUID;

/*
 * This is the Protocol Interface.. this interface can be used for connecting to bluetooth device,receiving data from bluetooth device
 */
public class BtInterface {
	private BluetoothDevice device = null;
	private BluetoothSocket socket = null;
	private InputStream receiveStream =  null;
	private OutputStream sendStream= null;
	private int mode=0;
	CircularByteBuffer  storageCBBuffer;

	BluetoothDevice[] availablePairedDevice;
	//Handler used to pass messages between main UI thread and worker thread.This is passed in through the constructor of the class
	Handler handler;
	
	//The mode in which data is obtained
	private int gettingDataMode=1;
	
	//it says data is real or saved 
	private int dataRealorSaved=0;
	
	//indicates whether the device is connected or not
	private int isDeviceConnected=0;
	
	//The thread responsible for receiving data from the device
	private ReceiverThread receiverThread;
	
	private Activity act;

	public BtInterface( CircularByteBuffer storageCBBuffer, Handler handler , int gettingDataMode,int dataRealorSaved, Activity act){
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		Set < BluetoothDevice > devices = adapter.getBondedDevices();
		availablePairedDevice = devices.toArray(new BluetoothDevice[devices.size() ]);		
		this.handler= handler;
		try{
			this.storageCBBuffer = storageCBBuffer;
			this.gettingDataMode = gettingDataMode;
			this.dataRealorSaved= dataRealorSaved;
			this.act= act;				
		}catch(Exception e) {		
		}		
		receiverThread= new ReceiverThread(storageCBBuffer);	
	}

	/***
	 * This method looks up the paired device whose name contains the given name and connects to it
	 * param deviceName: part of the name of the device you want to connect to, and the activity
	 */
	public void connectDevice(Activity activity, String deviceName){

		try{	
			for(int i= 0; i <availablePairedDevice.length ; i++){
				if(availablePairedDevice[i].getName()==null)
					continue;
				if( availablePairedDevice[i].getName().contains(deviceName)){
					device = availablePairedDevice[i];					
					try {
						socket	= device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
						receiveStream = socket.getInputStream();
						sendStream = socket.getOutputStream();
					} catch (IOException e) {
						e.printStackTrace();
						throw e;
					}				
					break;
				}
			}
			connect(activity,deviceName);
		}
		catch(Exception e){
			e.printStackTrace();
			Toast.makeText(act,"Make sure "+deviceName+" is turned on and in range." ,Toast.LENGTH_LONG).show();
			SmartPullFragmentActivity.pd.dismiss();
		}
	}

	/***
	 * This method sends the data to the remote device
	 * @param code
	 */
	public void sendData(int code){
		sendData(code, false);
	}

	public void sendData(int code,boolean immediate){
		try {
			if(code==1){
				byte[] data={};
				sendStream.write(data);	
				sendStream.flush();
			}
			else if(code==3 ){
				byte[] data={};
				sendStream.write(data);
				sendStream.flush();
			}
			else{
				byte[] data={};
				sendStream.write(data); 
				sendStream.flush();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/***
	 * Connection to the specified remote device
	 * @param  activity
	 */
	public void connect(final Activity activity,final String deviceName){
		new Thread(){
			@Override
			public void run(){
				try {
					if(socket != null){
						socket.connect();

						Message msg = handler.obtainMessage();
						msg.arg1=1;
						handler.sendMessage(msg);
						
						isDeviceConnected=1;						
						if(!receiverThread.isAlive())
							receiverThread.start();
					}else if(gettingDataMode==0){
						isDeviceConnected=1;
						receiverThread.start();						
					}
				} catch (Exception e) {
					Log.v("", "Connection Failed : " + e.getMessage());
					e.printStackTrace();
					try {
						if(socket != null)
							socket.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					activity.runOnUiThread(new Runnable(){
						@Override
						public void run(){
							Toast.makeText(activity,"Make sure "+ deviceName +" is turned on and in range.",Toast.LENGTH_LONG).show();
							SmartPullFragmentActivity.pd.dismiss();
						}
					});
				}
			}
		}.start();
	}

	public void close(){
		try {
			if(socket != null){
				socket.close();
				isDeviceConnected=0;
				receiverThread.interrupt();
				// A thread starts only once: the next connect starts this fresh receiver.
				receiverThread= new ReceiverThread(storageCBBuffer);
				
				Message msg = handler.obtainMessage();
				msg.arg1=0;
				handler.sendMessage(msg);
			}				
		}catch (Exception e) {
			e.printStackTrace();
		}
	}	

	public void setMode(int mode){
		this.mode= mode;
	}	

	public BluetoothDevice getDevice(){
		return device;
	}

	public BluetoothDevice[] getpairedDevice(){

		return availablePairedDevice;
	}	

	/***
	 * Gets the current status of the Socket connection
	 * @return 0:SOCKET OBJECT IS NULL,1:SOCKET OBJECT EXISTS,-1:ERROR
	 */
	public int getStatus(){
		try {
			if(socket==null)
				return 0;
			else
				return 1;

		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	/***
	 * This thread will constantly keep receiving bytes if any from the serial port
	 * and it keeps pushing the buffer into the CircularBuffer Passed to it, until close interrupts it
	 *
	 */
	private class ReceiverThread extends Thread{ 
		CircularByteBuffer storageCBBuffer;

		ReceiverThread(CircularByteBuffer cBuff){
			storageCBBuffer = cBuff;
		}

		@Override
		public void run(){								
			storageCBBuffer.clear();
			OutputStream os = storageCBBuffer.getOutputStream();

			if(receiveStream != null){
				while(!isInterrupted()){
					try {
						if(socket.isConnected()&&	( receiveStream.available()>0)) {
							byte[] inBuff = new byte[65350];
							int nread = receiveStream.read(inBuff, 0, inBuff.length);
							os.write(inBuff, 0 , nread);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

}
