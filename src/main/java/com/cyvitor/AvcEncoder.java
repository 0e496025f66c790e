/*
 * Encodes camera frames to H.264 with Android MediaCodec and wraps each encoded result in a
 * 32-byte header. The constructor and setters store the size, bitrate and frame rate and derive a
 * format code. startCode must run before offerEncoder: it allocates two frame buffers and
 * configures the codec with width and height swapped. offerEncoder converts each frame through
 * WsxAPI, stamps a date overlay, queues it and drains the output. The first block starting with 00
 * 00 00 01 is cached in m_info and put before frames whose fifth byte is 0x65; close releases the
 * codec and buffers.
 */
package com.cyvitor;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;

import com.google.WsxAPI;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AvcEncoder
{
	private MediaCodec mediaCodec;
	public final int VIDEO_FORMAT_D1=1;
	public final int VIDEO_FORMAT_HD1=2;
	public final int VIDEO_FORMAT_CIF=3;
	public final int VIDEO_FORMAT_QCIF=4;
	public final int VIDEO_FORMAT_960P=5;
	public final int VIDEO_FORMAT_1200P=6;
	public final int VIDEO_FORMAT_720P=7;
	public final int VIDEO_FORMAT_1080P=8;
	public final int VIDEO_FORMAT_QXGA=9;
	public final int VIDEO_FORMAT_500W=10;
	public final int VIDEO_FORMAT_960H=11;
	public final int VIDEO_FORMAT_4K1=12;
	public final int VIDEO_FORMAT_4K2=13;
	public final int VIDEO_FORMAT_400W=14;
	
	int m_width;
	int m_height;
	/**
	 * Captured once from the first codec output; while it is null, nothing is copied into the
	 * caller's output.
	 */
	byte[] m_info = null;

	/**
	 * Counts queued frames; it drives the presentation time and header bytes 8 to 11.
	 */
	long m_nIndex = 0;
	long m_nframerate = 0;
	int nBitrate = 0;
	int iVideoFormat = 0;
	
	private byte[] roteyuv420 = null;
	/**
	 * Receives the converted frame, later reused as scratch for encoded bytes; null means not
	 * started or closed.
	 */
	private byte[] yuv420 = null;
	private boolean bTakepic=false;
	
	@SuppressLint("NewApi")
	public AvcEncoder(int width, int height, int framerate, int bitrate) throws IOException
	{
		m_width = width;
		m_height = height;
		// Height goes in as the first argument, so 1920x1080 yields getVideoFormat(1080, 1920),
		// which is VIDEO_FORMAT_960P.
		getVideoFormat(m_height, m_width);
		m_nframerate = framerate;
		nBitrate = bitrate;
	}
	
	/**
	 * Little-endian: 0x01020304 gives {04, 03, 02, 01}; callers copying one byte keep only the low
	 * byte.
	 */
	public static byte[] intToBytes(int value)  
	{   
		byte[] byte_int= new byte[4];   
	    byte_int[0] = (byte) (value & 0xff);  
	    byte_int[1] = (byte) ((value>>8) & 0xff);  
	    byte_int[2] = (byte) ((value>>16) & 0xff);  
	    byte_int[3] = (byte) ((value>>24) & 0xff);   
	    return byte_int; 
	}
	
	public void setWidth(int width){
		m_width = width;
		getVideoFormat(m_height, m_width);
	}
	public void setHeight(int height){
		m_height = height;
		getVideoFormat(m_height, m_width);
	}
	public void setBitrate(int bitrate){
		nBitrate = bitrate;
	}
	public void setFramerate(int framerate){
		m_nframerate = framerate;
	}
	
	public void setTakePic(){
		bTakepic = true;
	}
	
	@SuppressLint("NewApi")
	public void startCode()
	{
		try
		{
			Log.v("tag", "yuv alloc");
			// Y plane plus quarter-size U and V planes, so 640x480 needs 460800 bytes.
			yuv420 = new byte[m_width*m_height*3/2];
			
			roteyuv420 = new byte[m_width*m_height*3/2];    

			mediaCodec = MediaCodec.createEncoderByType("video/avc");
		    // Width and height are swapped to match the dimensions passed to the second NvConvert
		    // in offerEncoder.
		    MediaFormat mediaFormat = MediaFormat.createVideoFormat("video/avc", m_height, m_width); 
		    mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, nBitrate);  
		    mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, (int)m_nframerate);
		    mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);  
		    mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);  
		    // Settings apply only here; setters called after startCode leave the running codec and
		    // buffer sizes unchanged.
		    mediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);  
		    mediaCodec.start();
		} catch (Throwable t)
		{
			// Throws t itself, so checked exceptions such as IOException escape undeclared.
			throw rethrow(t);
		}
	}
	
	/**
	 * Picks the band of the first argument; the second only splits the 960–1280 and 352–704 bands.
	 * Values above 4096 fall to VIDEO_FORMAT_1080P, zero or negative to VIDEO_FORMAT_QCIF.
	 */
	public void getVideoFormat( int width,  int height)
	{
		if(width<=4096 && width>3840) iVideoFormat = VIDEO_FORMAT_4K2;
		else if(width<=3840 && width>2592) iVideoFormat = VIDEO_FORMAT_4K1;
		else if(width<=2592 && width>2560) iVideoFormat = VIDEO_FORMAT_400W;
		else if(width<=2560 && width>2048) iVideoFormat = VIDEO_FORMAT_500W;
		else if(width<=2048 && width>1920) iVideoFormat = VIDEO_FORMAT_QXGA;
		else if(width<=1920 && width>1600) iVideoFormat = VIDEO_FORMAT_1080P;
		else if(width<=1600 && width>1280) iVideoFormat = VIDEO_FORMAT_1200P;
		else if(width<=1280 && width>960){
			if(height>720) iVideoFormat = VIDEO_FORMAT_960P;
			else iVideoFormat = VIDEO_FORMAT_720P;
		}
		else if(width<=960 && width>704) iVideoFormat = VIDEO_FORMAT_960H;
		else if(width<=704 && width>352) {
			if(height>288) iVideoFormat = VIDEO_FORMAT_D1;
			else iVideoFormat = VIDEO_FORMAT_HD1;
		}
		else if(width<=352 && width>176) iVideoFormat = VIDEO_FORMAT_CIF;
		else if(width<=176) iVideoFormat = VIDEO_FORMAT_QCIF;
		else iVideoFormat = VIDEO_FORMAT_1080P;
	}
	
	@SuppressLint("NewApi")
	public void close()
	{
		try
		{
			try
			{
				// release runs even if stop throws; calling close before startCode ends in a
				// NullPointerException that is caught and printed.
				mediaCodec.stop();
			} finally
			{
				mediaCodec.release();
				mediaCodec = null;
			}
		} catch (Exception e)
		{ 
			e.printStackTrace();
		}
		Log.v("tag", "yuv420 = null;");
		// A null yuv420 makes later offerEncoder calls return -1.
		yuv420 = null;
		roteyuv420 = null;
	}

	@SuppressWarnings("deprecation")
	public int offerEncoder(byte[] input, byte[] output,int bYV12)
	{
		if(yuv420 == null)
		{
			return -1;
		}
		
		ByteBuffer inputbuffer = ByteBuffer.wrap(input);
		ByteBuffer rotatebuffer = ByteBuffer.wrap(roteyuv420);
		ByteBuffer outputbuffer = ByteBuffer.wrap(yuv420);

		long t1 = System.currentTimeMillis();
		WsxAPI.NvConvert(0,inputbuffer, outputbuffer, m_width, m_height);
		
		//旋转I420数据-逆时针
		if (bYV12==1)
		{
			t1 = System.currentTimeMillis();
			WsxAPI.I420Rotation(1, 3, 1, outputbuffer,rotatebuffer,  m_width, m_height);
		}
		else if (bYV12==0)
		{
			WsxAPI.I420Rotation(1, 1, 0, outputbuffer,rotatebuffer, m_width, m_height);
		}

		// Converts back with swapped dimensions into yuv420, the buffer that is queued to the
		// codec.
		WsxAPI.NvConvert(1,rotatebuffer, outputbuffer, m_height, m_width);

		long diff = System.currentTimeMillis() - t1;
		
		Date date = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
		
		if(yuv420.length==0)
		{
			return -1;
		}

		// Font size 2 from width 1920, 1 from 704 to 1919, else 0.
		int iFontSize=0;
		if (m_width >= 1920)
			 iFontSize = 2;
		else if (m_width >= 704 && m_width < 1920)
			 iFontSize = 1;
		WsxAPI.OsdOverlay(dateFormat.format(date), 0,0, iFontSize,outputbuffer,  m_height, m_width);
		int oferSize=0;
		try
		{
			ByteBuffer[] inputBuffers = mediaCodec.getInputBuffers();
			ByteBuffer[] outputBuffers = mediaCodec.getOutputBuffers();
	
			// A timeout of -1 blocks until an input buffer is free.
			int inputBufferIndex = mediaCodec.dequeueInputBuffer(-1);
			if (inputBufferIndex >= 0)
			{
				ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
				inputBuffer.clear();
				inputBuffer.put(yuv420);
				// Microseconds: frame 3 at 25 fps gives 3*1000000/25+132 = 120132. A frame rate of
				// 0 throws ArithmeticException, caught below as -1.
				long timestamp = m_nIndex * 1000000/m_nframerate + 132;
				m_nIndex++;
				mediaCodec.queueInputBuffer(inputBufferIndex, 0, yuv420.length, timestamp, 0);
			}
	
			MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
			// Waits up to 11 ms for the first block, then drains with no wait; any negative index
			// ends the loop.
			int outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 11000);
			long diff1 = System.currentTimeMillis() - t1;
			
			while (outputBufferIndex >= 0)
			{
				ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];

				byte[] outData = new byte[bufferInfo.size];
				outputBuffer.get(outData);
				// The block that fills m_info is kept only there and not appended to output.
				if(m_info != null){
					System.arraycopy(outData, 0, output, oferSize, outData.length);
					oferSize += outData.length;
				}else{
					ByteBuffer spsPpsBuffer = ByteBuffer.wrap(outData); 
					// getInt reads the first four bytes big-endian; otherwise m_info stays null,
					// so the next call tries again.
					if (spsPpsBuffer.getInt() == 0x00000001)
					{
						m_info = new byte[outData.length];
						System.arraycopy(outData, 0, m_info, 0, outData.length);
					}
					else
					{
						mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
						return -1;
					}
				}

				mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
				outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, 0);

			}
			
			// Also reached when the only block was the one captured into m_info.
			if (oferSize == 0)
			{
				return 0;
			}
			byte[] test = new byte[32];
			// The data is staged in yuv420 because the header overwrites output from offset 0;
			// data longer than yuv420 throws and returns -1.
			if(output[4] == 0x65){
				System.arraycopy(output, 0, yuv420, 0, oferSize);
				
				// Bytes 0-3 constant, 4-7 payload length, 8-11 frame count, 12 format, 13 frame
				// type (1 here, 2 below), 14 frame rate, 15 constant 2, 16-23 times; 24-31 stay
				// zero.
				System.arraycopy(intToBytes(0x54530000), 0 , test, 0 , 4);
				System.arraycopy(intToBytes(oferSize + m_info.length), 0 , test, 4 , 4);
				System.arraycopy(intToBytes((int)m_nIndex), 0, test, 8, 4);
				System.arraycopy(intToBytes(iVideoFormat), 0, test, 12, 1);
				System.arraycopy(intToBytes(1), 0, test, 13, 1);
				System.arraycopy(intToBytes((int)m_nframerate), 0, test, 14, 1);
				System.arraycopy(intToBytes(2), 0, test, 15, 1);  	// 保留
				System.arraycopy(intToBytes((int)(System.currentTimeMillis()/1000)), 0, test, 16, 4); //秒
				System.arraycopy(intToBytes((int)(System.nanoTime()/1000)), 0, test, 20, 4); //微秒
				
				System.arraycopy(test, 0, output, 0, 32);
				System.arraycopy(m_info, 0, output, 32, m_info.length);
				System.arraycopy(yuv420, 0, output, m_info.length + 32, oferSize);
				// With 5000 data bytes and a 30-byte m_info this returns 5062.
				return oferSize + m_info.length + 32;
			}else{
				System.arraycopy(output, 0, yuv420, 0, oferSize);
				

				System.arraycopy(intToBytes(0x54530000), 0, test, 0, 4);
				System.arraycopy(intToBytes(oferSize), 0, test, 4, 4);
				System.arraycopy(intToBytes((int)m_nIndex), 0, test, 8, 4);
				System.arraycopy(intToBytes(iVideoFormat), 0, test, 12, 1);
				System.arraycopy(intToBytes(2), 0, test, 13, 1);
				System.arraycopy(intToBytes((int)m_nframerate), 0, test, 14, 1);
				System.arraycopy(intToBytes(2), 0, test, 15, 1);  	// 保留
				System.arraycopy(intToBytes((int)(System.currentTimeMillis()/1000)), 0, test, 16, 4); //秒
				System.arraycopy(intToBytes((int)(System.nanoTime()/1000)), 0, test, 20, 4); //微秒
				
				System.arraycopy(test, 0, output, 0, 32);
				System.arraycopy(yuv420, 0, output, 32, oferSize);
				// The second plus is unary, so this is oferSize + 32.
				return oferSize + + 32;
			}
		} catch (Throwable t)
		{
			t.printStackTrace();
			return -1;
		}
	}
	
	
	
	/**
	 * Copies Y, then swaps the two quarter-size chroma planes: for 4x4, the 4 bytes at 16 and at
	 * 20 trade places.
	 */
	private void swapYV12toI420(byte[] yv12bytes, byte[] i420bytes, int width, int height)    
    {    
        System.arraycopy(yv12bytes, 0, i420bytes,0,width*height);    
        System.arraycopy(yv12bytes, width*height+width*height/4, i420bytes,width*height,width*height/4);    
        System.arraycopy(yv12bytes, width*height,i420bytes, width*height+width*height/4,width*height/4);    
    }  
	
	/** 
	 * convert NV21 format byte[] to NV12 format 
	 * @param nv21bytes 
	 * @param nv12bytes 
	 * @param width 
	 * @param height 
	 */  
    private void NV21ToNV12(byte[] nv21bytes, byte[] nv12bytes, int width, int height) 
    {    
        if (nv21bytes == null || nv12bytes == null) {     
             return;     
        }    
     
        // Luma plane is copied unchanged.
        System.arraycopy(nv21bytes, 0, nv12bytes, 0, width * height);    
      
        for (int i = 0; i < width * height / 2; i += 4) {    
  
           nv12bytes[width * height + i - 1] = nv21bytes[i + width * height];    
           nv12bytes[width * height + i] = nv21bytes[i + width * height - 1]; 
            
           nv12bytes[width * height + i + 1] = nv21bytes[i + width * height + 2];    
           nv12bytes[width * height + i + 2] = nv21bytes[i + width * height + 1]; 
        }    
	}        
	   
    /**
     * Each source column, read from the bottom row up, becomes one output row, turning the image
     * clockwise; chroma pairs are written from the end backward.
     */
    private byte[] rotateYUV420Degree90(byte[] data,int imageWidth, int imageHeight) {
		byte[] yuv = new byte[imageWidth*imageHeight*3/2];
		// Rotate the Y luma
		int i = 0;
		for (int x = 0; x < imageWidth; x++) {
			for (int y = imageHeight - 1; y >= 0; y--) {
				yuv[i] = data[y * imageWidth + x];
				i++;
			}
		}
		// Rotate the U and V color components
		i = imageWidth*imageHeight*3/2-1;
		for (int x = imageWidth-1; x > 0; x=x-2) {
			for (int y = 0; y < imageHeight/2; y++) {
				yuv[i] = data[(imageWidth*imageHeight)+(y*imageWidth)+x];
				i--;
				yuv[i] = data[(imageWidth*imageHeight)+(y*imageWidth)+(x-1)];
				i--;
			}
		}
		return yuv;
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		// Erasure makes the cast unchecked, and the declared return type lets callers write throw
		// rethrow(t).
		throw (T) thrown;
	}
}
