/*
 * Picks a MediaPlayer subclass from a Uri. A scheme of "file", in any letter case, yields
 * FilePlayer. For any other scheme the lowercased path is split on "/": if any segment exactly
 * matches one of the seven playback markers the result is a VodPlayer, otherwise a Live player.
 */
package com.mobile.mediaplayer;

import android.net.Uri;

import com.mobile.exception.MediaPlayerException;

public class MediaPlayerFactory {
	private static final String LOCALFILE_FILED = "file";
	private static final String PLAYBACK_FILED_ONE = "vodbyname";
	private static final String PLAYBACK_FILED_TWO = "vodbytime";
	private static final String PLAYBACK_FILED_THREE = "vod";
	private static final String PLAYBACK_FILED_FOUR = "pcnvr:";
	private static final String PLAYBACK_FILED_FIVE = "vrm:";
	private static final String NCG_PLAYBACK = "ncg_playback:"; //NCG平台回放
	
	/**
	 * 创建音视频播放器对象，可对设备或文件的音视频码流进行处理（解密或解码）并在surface上播放出图像，
	 * @param uri，媒体资源，从这个Uri中解析出媒体源来创建相应的媒体播放器
	 * 
	 * 6:无效的Uri（Uri是Null）
	 * 7:Uri解析失败
	 */
	public static MediaPlayer createMediaPlayer(Uri uri) throws MediaPlayerException {
		// Error codes follow the javadoc: 6 for a null Uri, 7 for a missing or empty scheme.
		if (uri == null)
			throw new MediaPlayerException("Uri is null!", 6);
		
		String scheme = uri.getScheme();
		if(scheme == null || scheme.equals(""))
			throw new MediaPlayerException("Parse Uri failed!", 7);
		
		if (scheme.toLowerCase().equals(LOCALFILE_FILED))
			return new FilePlayer(uri);
		else
			return createLiveorVodPlayer(uri);
	}

	private static MediaPlayer createLiveorVodPlayer(Uri uri) throws MediaPlayerException {
		if (uri == null)
			throw new MediaPlayerException("Uri is null!", 6);
		
		String path= uri.getPath();
		String[] fields = createSplitFields(path);
		// A null or empty path yields no fields and fails with code 7.
		if(fields.length == 0){
			throw new MediaPlayerException("parse Uri failed!", 7);
		}else{
			for (String field : fields) {
				// Segments must match whole, colon included, e.g. "pcnvr:". Example: path
				// "/Live/ch1" splits into "", "live", "ch1", which contains no marker, so the
				// result is Live; "/x/vodbytime/1" gives VodPlayer.
				if(field.equals(PLAYBACK_FILED_ONE) 
						|| field.equals(PLAYBACK_FILED_TWO)
						|| field.equals(PLAYBACK_FILED_THREE)
						|| field.equals(PLAYBACK_FILED_FOUR)
						|| field.equals(PLAYBACK_FILED_FIVE)
						|| field.equals(LOCALFILE_FILED)
						|| field.equals(NCG_PLAYBACK)){
					return new VodPlayer(uri);
				}
			}
			
			return new Live(uri);
		}
	}
	
	private static String[] createSplitFields(String path){
		if(path == null || path.equals("")){
			return new String[0];
		}else{
			// Lowercasing here makes marker matching case-insensitive.
			String p = path.toLowerCase();
			String[] fields = p.split("/");
			if(fields == null)
				return new String[0];
			
			return fields;
		}
			
	}

}
