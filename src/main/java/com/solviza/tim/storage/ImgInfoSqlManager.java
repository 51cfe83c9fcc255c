/*
 * Keeps the "imginfo" table, which links image files in the image directory to chat messages by
 * local message id, and prepares those files. A lazily created singleton reads the highest
 * existing ID when it is built, to seed a static counter that getThumbImgInfo and getThumbImgInfo2
 * advance to give ids to the records they build. createImgInfo and createGIFImgInfo copy,
 * downscale, rotate and thumbnail an outgoing image, then return an ImgInfo that is not yet
 * stored. insertImageInfo and updateImageInfo then write it to the table. Lookups go by message
 * local id or row ID; getThumbBitmap decodes thumbnails and keeps them in memory by full path, and
 * getViewImageInfosBySessionid joins with the message and thread tables to list one conversation's
 * images.
 */
package com.solviza.tim.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.solviza.tim.common.utils.DateUtil;
import com.solviza.tim.common.utils.DemoUtils;
import com.solviza.tim.common.utils.FileAccessor;
import com.solviza.tim.common.utils.FileUtils;
import com.solviza.tim.common.utils.LogUtil;
import com.solviza.tim.hxy.util.log.LogUtils;
import com.solviza.tim.ui.chatting.ViewImageInfo;
import com.solviza.tim.ui.chatting.model.ImgInfo;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImgInfoSqlManager  extends AbstractSQLManager{
	/**
	 * Next id to hand out, shared by all callers because it is static; the constructor seeds it to
	 * one past the last row ID, and the helpers increment it before use, so with a last row ID of
	 * 7 the seed is 8 and the first built record gets id 9.
	 */
	private static int column_index = 1;
	public static ImgInfoSqlManager mInstance;
	static final String TABLES_NAME_IMGINFO = "imginfo";
	/**
	 * Decoded thumbnails keyed by absolute file path; getThumbBitmap adds entries and decodes
	 * again when the cached bitmap has been recycled.
	 */
	public HashMap<String, Bitmap> imgThumbCache = new HashMap<String, Bitmap>(20);
	
	/**
	 * Column names for imginfo rows; queries in this class also use an "ID" column as the row key.
	 */
	public class ImgInfoColumn extends BaseColumn{
		public static final String MSG_LOCAL_ID = "msglocalid";
		public static final String BIG_IMGPATH = "bigImgPath";
		public static final String THUMBIMG_PATH = "thumbImgPath";
		public static final String CREATE_TIME = "createtime";
		public static final String TOTALLEN = "totalLen";
		public static final String MSGSVR_ID = "msgSvrId";
		public static final String NET_TIMES = "nettimes";
		public static final String WIDTH = "width";
		public static final String HEIGHT = "height";
		public static final String STATUS = "status";
		public static final String OFFSET = "offset";
	}

	/**
	 * Rows come back in ascending ID order, so the last row holds the largest ID; for example IDs
	 * 3, 5 and 9 give column_index 10, while an empty table leaves the current value (1 at first).
	 */
	private ImgInfoSqlManager() {
		Cursor cursor = sqliteDB().query(TABLES_NAME_IMGINFO, null, null, null, null, null, "ID ASC ");
		
		if(cursor.getCount() > 0 ){
			if(cursor.moveToLast()){
				column_index = cursor.getInt(cursor.getColumnIndex("ID")) + 1 ; 
			}
		}
		cursor.close();
		LogUtil.d(LogUtil.getLogUtilsTag(getClass()), "loading new img id:"+ column_index);
	}

	/**
	 * The first call runs the constructor and its table scan; later calls return the same object.
	 */
	public static ImgInfoSqlManager getInstance() {
		if (mInstance == null){
			mInstance = new ImgInfoSqlManager();
		}
		return mInstance;
	}
	
	public String getAllmsgid() {
		
		return null;
	}
	
	/**
	 * Returns the new row id from SQLiteDatabase.insert, or -1 when imgInfo is null, builds no
	 * values or the insert throws.
	 */
	public long insertImageInfo(ImgInfo imgInfo){
		long resultID = -1;
		if(imgInfo!=null){
			ContentValues buildContentValues = imgInfo.buildContentValues();
			LogUtils.log("ImgInfoSqlManager : buildContentValues = " + buildContentValues.toString());
			if (buildContentValues.size() != 0) {
				try {
					resultID = sqliteDB().insert(TABLES_NAME_IMGINFO, null, buildContentValues);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return resultID;
	}

	/**
	 * 根据id更新图片信息表数据
	 * @param imgInfo
	 * @return
	 */
	public static long updateImageInfo(ImgInfo imgInfo){
		// Matches the row by imgInfo's ID, so that id must belong to an existing row; returns the
		// number of rows updated (0 when none match), or -1 when nothing was tried or the update
		// threw.
		long resultID = -1;
		if(imgInfo!=null){
			ContentValues buildContentValues = imgInfo.buildContentValues();
			if (buildContentValues.size() != 0) {
				try {
					String  where="ID = "+ imgInfo.getId();
					resultID = getInstance().sqliteDB().update(TABLES_NAME_IMGINFO, buildContentValues,where, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return resultID;
	}

	/**
	 * Moves every row whose msglocalid equals oldMsgId to msgId, using bound arguments; exceptions
	 * are printed and swallowed.
	 */
	public static void updateMessageId(String oldMsgId, String msgId) {
		
		try { 
			String sql = "update " + TABLES_NAME_IMGINFO+ " set "+ImgInfoColumn.MSG_LOCAL_ID+" = ? where "+ImgInfoColumn.MSG_LOCAL_ID+" = ?;";
			String[] bindArgs = {msgId,oldMsgId};
			getInstance().sqliteDB().execSQL(sql, bindArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	
	/**
	 * Delegates with isori false, so large images are downscaled before use.
	 */
	public ImgInfo createImgInfo(String fileUrl){
		return createImgInfo(fileUrl,false);
	}
	
	/**
	 * 创建图片描述类
	 * @param fileUrl 文件全路径
	 * @param isori 是否使用原图
	 * @return
	 */
	public ImgInfo createImgInfo(String fileUrl,boolean isori) {
		// Returns null when the file or image directory is missing, the extension is empty, the
		// length is zero, or compression, rotation or thumbnailing fails; paths set on the result
		// are bare names inside the image directory, and no id or message id is set here.
		ImgInfo returnInfo = null;
		//图片文件
		if(FileUtils.checkFile(fileUrl)&&FileAccessor.getImagePathName()!=null){
			//判断图片后缀
			String format  = com.solviza.tim.hxy.util.FileUtils.getExtByUrl(fileUrl);
			if(TextUtils.isEmpty(format)){
				LogUtils.log("ImgInfoSqlManager : 图片后缀不存在");
			}else{
				int degree = DemoUtils.getBitmapDegrees(fileUrl);
				// Hashing the current time with the source path gives repeated sends of the same
				// file distinct names; the big image always gets a .jpg suffix, whatever the
				// source format.
				String bigImgFileName = DemoUtils.md5(System.currentTimeMillis() + fileUrl);
				String bigImgPath = bigImgFileName + ".jpg";
				LogUtil.d(TAG, "original img path = " + fileUrl);
				
				BitmapFactory.Options options=DemoUtils.getBitmapOptions(fileUrl);
				String directory = FileAccessor.getImagePathName().getAbsolutePath();
				int fileLen = FileUtils.decodeFileLength(fileUrl);//文件长度
				if(fileLen<=0){
					LogUtils.log("ImgInfoSqlManager : 图片长度为0");
				}else{
					LogUtils.log("图片大小：" + (fileLen /1024 ) + "k" + " isori:"+isori );
					if(isori){
						FileUtils.copyFile(directory, bigImgPath, FileUtils.readFlieToByte(fileUrl, 0, fileLen));
					}else{
						// Downscales when any limit is passed: over 200 KB (204800 bytes), or
						// height or width over 1280 px; for example a 150 KB 1920x1080 photo is
						// compressed because 1920 > 1280, while a 150 KB 800x600 one is copied
						// unchanged.
						if(fileLen>200*1024||options.outHeight>1280||options.outWidth>1280){
							if(!compressImage(fileUrl, bigImgFileName, bigImgPath, directory)){
								return null;
							}
						}else{
							FileUtils.copyFile(directory, bigImgPath, FileUtils.readFlieToByte(fileUrl, 0, fileLen));
						}
					}
					//图片旋转
					if(degree != 0){
						// Rotation reads the saved copy and writes it back under the same name, so
						// it must follow the copy or compress step; the angle was read from the
						// original file before copying.
						if(!DemoUtils.rotateCreateBitmap(directory+File.separator+bigImgPath, degree, Bitmap.CompressFormat.JPEG, directory,bigImgPath)){
							LogUtils.log("ImgInfoSqlManager : 图片旋转失败");
							return null;
						}
					}
					
					LogUtil.d(TAG, "insert: compressed bigImgPath = " + bigImgPath);
					String thumbImgName = DemoUtils.md5(bigImgFileName +System.currentTimeMillis());
					// The thumbnail name keeps the source extension even though the thumbnail is
					// written as JPEG.
					String thumbImgPath =thumbImgName +"."+ format;
					/**
					 * 创建缓存目录
					 */
					File f = new File(directory);
					if(!f.exists()){
						f.mkdirs();
					}
					// Built from the saved big image, so it reflects any rotation; bounded to
					// 300x300 at quality 100.
					if (!DemoUtils.createThumbnailFromOrig(directory+File.separator+bigImgPath, 300, 300, Bitmap.CompressFormat.JPEG, 100, directory,thumbImgPath)) {
						LogUtils.log("ImgInfoSqlManager : 图片创建缩略图失败");
						return null;
					}
					LogUtil.d(TAG, "insert: thumbName = " + thumbImgPath);
					returnInfo = new ImgInfo();
					returnInfo.setBigImgPath(bigImgPath);
					returnInfo.setThumbImgPath(thumbImgPath);
					// Current time is cast to int for storage.
					returnInfo.setCreatetime((int) DateUtil.getCurrentTime());
					// Records the source file's length, measured before any compression.
					returnInfo.setTotalLen(fileLen);
					LogUtil.d(LogUtil.getLogUtilsTag(getClass()), "insert: compress img size = " + returnInfo.getTotalLen() );
				}
						
			}
		}else{
			LogUtils.log("ImgInfoSqlManager : 图片不存在");
		}
		return returnInfo;
	}

	/**
	 * Writes a JPEG of quality 70, bounded to 1280x1280, under the bare md5 name, then renames it
	 * to add the .jpg suffix; returns false only when that write fails.
	 */
	private boolean compressImage(String fileUrl,String bigImgFileName,String bigImgPath,String directory){
		//压缩原始图片大小
		//创建文件夹
		File file = new File(directory);
		if(!file.exists()){
			file.mkdirs();
		}
			if (!DemoUtils.createThumbnailFromOrig(fileUrl, 1280, 1280,
					Bitmap.CompressFormat.JPEG, 70, FileAccessor.getImagePathName()
							.getAbsolutePath(), bigImgFileName)) {
				return false;
			}else{
				FileAccessor.renameTo(directory+File.separator, bigImgFileName, bigImgPath);
			}
		return true;
	}
	
	/**
	 * GIF bytes are copied unchanged with a .gif suffix, with no size check or rotation; the
	 * 100x100 JPEG thumbnail of quality 60 has no extension on its name, and null is returned if
	 * the source is missing or thumbnailing fails.
	 */
	public ImgInfo createGIFImgInfo(String fileUrl){
		ImgInfo returnInfo = null;
		//图片文件
		if(FileUtils.checkFile(fileUrl)&&FileAccessor.getImagePathName()!=null){
			
			String bigImgFileName = DemoUtils.md5(System.currentTimeMillis() + fileUrl);
			String bigImgPath = bigImgFileName + ".gif";
			LogUtil.d(LogUtil.getLogUtilsTag(getClass()), "original img path = " + fileUrl);
			
			String directory = FileAccessor.getImagePathName().getAbsolutePath();
			int fileLen = FileUtils.decodeFileLength(fileUrl);//文件长度
			FileUtils.copyFile(directory, bigImgFileName, ".gif", FileUtils.readFlieToByte(fileUrl, 0, fileLen));
			LogUtil.d(TAG, "insert: compressed bigImgPath = " + bigImgPath);
			
			String thumbImgPath = DemoUtils.md5(bigImgFileName +System.currentTimeMillis());
			/**
			 * 创建缓存目录
			 */
			File f = new File(directory);
			if(!f.exists()){
				f.mkdirs();
			}
			boolean isOk =DemoUtils.createThumbnailFromOrig(directory+File.separator + bigImgPath, 100, 100, Bitmap.CompressFormat.JPEG, 60,directory,thumbImgPath);
			if (isOk) {
				LogUtil.d(TAG, "insert: thumbName = " + thumbImgPath);
				returnInfo = new ImgInfo();
				returnInfo.setBigImgPath(bigImgPath);
				returnInfo.setThumbImgPath(thumbImgPath);
				returnInfo.setCreatetime((int) DateUtil.getCurrentTime());
				returnInfo.setTotalLen(FileUtils.decodeFileLength(fileUrl));
				returnInfo.isGif = true;
				LogUtil.d(LogUtil.getLogUtilsTag(getClass()), "insert: compress img size = " + returnInfo.getTotalLen() );
			}
		}
		return returnInfo;
	}

	

	
	/**
	 * 创建缩略图缓存
	 */
	public ImgInfo getThumbImgInfo(ECMessage message){
		// For an image message whose local file exists: when the body has a thumbnail URL, the big
		// path is the remote URL and the local file, renamed, serves as the thumbnail; otherwise
		// the local file is the big image and a 100x100 thumbnail is made.
		ImgInfo returnInfo = null;
		ECImageMessageBody iBody = (ECImageMessageBody) message.getBody();
		//图片文件
		if(!TextUtils.isEmpty(iBody.getLocalUrl())&&new File(iBody.getLocalUrl()).exists()){
			
			LogUtil.d(TAG, "insert: thumbName = " + iBody.getFileName());
			returnInfo = new ImgInfo();
			// The id comes from the shared static counter, not from the database.
			++column_index;
			returnInfo.setId(column_index);
			if(!TextUtils.isEmpty(iBody.getThumbnailFileUrl())){
				returnInfo.setBigImgPath(iBody.getRemoteUrl());
				
				String filePath = iBody.getLocalUrl();
				if(!TextUtils.isEmpty(filePath)){
					String oriFileName = new File(iBody.getLocalUrl()).getName();
					// For example "abc.jpg" becomes "abc"; every ".jpg" in the name is removed,
					// and if the rename fails the original name is kept.
					String newfileName = oriFileName.replace(".jpg", "");
					if(FileUtils.renameFile(filePath, newfileName, true)){
						returnInfo.setThumbImgPath(newfileName);
					}else{
						returnInfo.setThumbImgPath(oriFileName);
					}
					LogUtils.log("创建缩略图信息"+"ThumbnailFileUrl:"+iBody.getThumbnailFileUrl()+" LocalUrl:" + iBody.getLocalUrl()+" oldFileName:"+oriFileName+" newFileName:"+newfileName);
				}
				
			}else{

				String filePath = iBody.getLocalUrl();
				returnInfo.setBigImgPath(new File(filePath).getName());
				String fileName = filePath.substring(filePath.lastIndexOf("/")+1);
				String md5FileName = DemoUtils.md5(fileName +System.currentTimeMillis());
				String directory = FileAccessor.getImagePathName().getAbsolutePath();
				LogUtils.log("下载缩略图成功 无 filePath:"+filePath+" thumbName:"+md5FileName);
				if (!DemoUtils.createThumbnailFromOrig(filePath, 100, 100, Bitmap.CompressFormat.JPEG, 60,directory, md5FileName)) {
					return null;
				}
				returnInfo.setThumbImgPath(md5FileName);
			}
			
			// GIF status is decided only by the remote URL's suffix, so the remote URL must be
			// non-null here.
			returnInfo.isGif = iBody.getRemoteUrl().endsWith(".gif");
			returnInfo.setMsglocalid(message.getMsgId());
			returnInfo.setCreatetime((int) DateUtil.getCurrentTime());
			returnInfo.setTotalLen(FileUtils.decodeFileLength(iBody.getLocalUrl()));
			LogUtil.d(LogUtil.getLogUtilsTag(getClass()), "insert: compress img size = " + returnInfo.getTotalLen() );
		}
		return returnInfo;
	}
	
	public ImgInfo getThumbImgInfo2(ECMessage message){
		ImgInfo returnInfo = null;
		// Same idea as the no-thumbnail branch above, for file message bodies, but the thumbnail
		// goes into a directory derived from its md5 name under TIM_IMAGE rather than the flat
		// image directory.
		ECFileMessageBody iBody = (ECFileMessageBody) message.getBody();
		//图片文件
		if(!TextUtils.isEmpty(iBody.getLocalUrl())&&new File(iBody.getLocalUrl()).exists()){

			String filePath = iBody.getLocalUrl();
			String fileName = filePath.substring(filePath.lastIndexOf("/")+1);
			String md5FileName = DemoUtils.md5(fileName +System.currentTimeMillis());
			String directory = FileUtils.getMD5FileDir(FileAccessor.TIM_IMAGE, md5FileName);
			// 创建缓存目录
			File f = new File(directory);
			if(!f.exists()){
				f.mkdirs();
			}
			if (!DemoUtils.createThumbnailFromOrig(filePath, 100, 100,Bitmap.CompressFormat.JPEG, 60, directory, md5FileName)) {
				return returnInfo;
			}

			LogUtil.d(TAG, "insert: thumbName = " + md5FileName);
			returnInfo = new ImgInfo();
			++column_index;
			returnInfo.setId(column_index);
			returnInfo.setBigImgPath(fileName);
			returnInfo.setThumbImgPath(md5FileName);
			returnInfo.setMsglocalid(message.getMsgId());// 消息本地id
			returnInfo.setCreatetime((int) DateUtil.getCurrentTime());
			returnInfo.setTotalLen(FileUtils.decodeFileLength(iBody.getLocalUrl()));
			LogUtil.d(LogUtil.getLogUtilsTag(getClass()), "insert: compress img size = " + returnInfo.getTotalLen() );
		}
		return returnInfo;
	}

	
	/**
	 * 获取缩略图缓存
	 * @param fileName
	 * @param density
	 * @return
	 */
	public Bitmap getThumbBitmap(String fileName,float density){
		
		Bitmap thumbBitmap = null;
		if(!TextUtils.isEmpty(fileName) && fileName.trim().startsWith("THUMBNAIL://")){
			
			String fileId = fileName.substring("THUMBNAIL://".length());
			ImgInfo img = getImgInfo(fileId);
			if(img!=null){
				String path = img.getThumbImgPath();
				if(path!=null){
					// Joins the image directory with the stored thumbnail name through string
					// concatenation.
					String filePath =FileAccessor.getImagePathName()+"/"+path;
					//查询缓存,没有就创建
					thumbBitmap = imgThumbCache.get(filePath);
					if(thumbBitmap ==null ||thumbBitmap.isRecycled()){
						BitmapFactory.Options options = new BitmapFactory.Options();
						// inDensity is 160 times the screen density, e.g. 320 at density 2.0; the
						// later scale multiplies both sides by density, so a 100x100 decode
						// becomes a 200x200 bitmap.
						int densityDpi = 160;
						int inDensity = (int)(densityDpi * density);
						options.inDensity = inDensity;
						thumbBitmap = BitmapFactory.decodeFile(filePath,options);
						if(thumbBitmap!=null){
							thumbBitmap.setDensity(inDensity);
							thumbBitmap = Bitmap.createScaledBitmap(thumbBitmap, (int)(thumbBitmap.getWidth() * density), (int)(thumbBitmap.getHeight() * density), true);
							imgThumbCache.put(filePath, thumbBitmap);
							LogUtil.d(TAG, "cached file " +fileName);
						}
					}
					// Runs on every call, cache hits included, so the cache holds the scaled
					// bitmap before this processing.
					if(thumbBitmap!=null)
						thumbBitmap = DemoUtils.processBitmap(thumbBitmap, 0);
				}
			}
		}
		return thumbBitmap;
	}
	
	/**
	 * Returns the first row whose msglocalid matches, or null when none does; String.valueOf turns
	 * a null msgId into the text "null".
	 */
	public  ImgInfo getImgInfo(String msgId) {
		ImgInfo returnInfo = null;
		String where = ImgInfoColumn.MSG_LOCAL_ID + "=?";
		Cursor cursor = sqliteDB().query(TABLES_NAME_IMGINFO, null, where, new String[]{String.valueOf(msgId)}, null, null, null);
		if(cursor.getCount()!=0){
			cursor.moveToFirst();
			returnInfo = new ImgInfo();
			returnInfo.setCursor(cursor);
		}
		cursor.close();
		return returnInfo;
	}
	
	/**
	 * Unlike the string overload, this always returns an ImgInfo; when no row has this ID it is a
	 * fresh object with nothing filled in.
	 */
	public  ImgInfo getImgInfo(int id) { 
		ImgInfo returnInfo = new ImgInfo();
		String where = "ID=" + id ;
		Cursor cursor = sqliteDB().query(TABLES_NAME_IMGINFO, null, where, null, null, null, null);
		if(cursor.getCount()!=0){
			cursor.moveToFirst();
			returnInfo.setCursor(cursor);
		}
		cursor.close();
		return returnInfo;
	}
	


	
	/**
	 * 根据消息id删除
	 */
	public long delImgInfo(String id) {
		// Returns the count of deleted rows from SQLiteDatabase.delete; a failing delete is not
		// caught here.
		long resultID = -1;
		String where = ImgInfoColumn.MSG_LOCAL_ID + "=?" ;
		resultID = getInstance().sqliteDB().delete(TABLES_NAME_IMGINFO, where, new String[]{String.valueOf(id)});
		return resultID;
	}
	
	/**根据会话id获取当前会话界面中的所有图片消息列表
	 * 
	 * @param sessionid
	 * @return
	 */
	public static List<ViewImageInfo> getViewImageInfosBySessionid(String sessionid,boolean isDESC) {
		// Returns null when the query throws, otherwise a list that may be empty, ordered by
		// message server time ascending or, with isDESC, descending.
		Cursor cursor = null;
		List<ViewImageInfo> infos = null;
		try{

			String order = isDESC?" DESC;":";";
			// Joins image rows to messages of type 4 through the message id, and resolves
			// sessionId to a thread ID with a subquery; with no matching thread no rows come back.
			String sql ="select i.id,i.msglocalid,i.bigImgPath,i.thumbImgPath from im_message m,imginfo i on m.msgid = i.msglocalid and m.msgType = 4 where m.sid = (select ID from im_thread where sessionId = ?) order by m.serverTime"
					+order;

			cursor = ImgInfoSqlManager.getInstance().sqliteDB().rawQuery(sql, new String[]{sessionid});

			if(cursor !=null){
				infos = new ArrayList<ViewImageInfo>();
				while(cursor.moveToNext()){
					int id = cursor.getInt(0);
					String msgLocalId =cursor.getString(1);
					String bigImgPath = cursor.getString(2);
					String thumbImgPath = cursor.getString(3);
					ViewImageInfo vi = new ViewImageInfo();
					// The index holds the imginfo row id, not the position in the list.
					vi.setIndex(id);
					vi.setMsgLocalId(msgLocalId);
					vi.setPicurl(bigImgPath);
					vi.setThumbnailurl(thumbImgPath);
					infos.add(vi);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if (cursor != null) {
				cursor.close();
			}
		}
		return infos;
	}

}
