/*
 * Downloads and installs game resource files from an HTTP server into external storage, and shows
 * a full-screen progress view while it works. InstallGameResources fetches a version JSON,
 * compares the app's dotted version with the server's minimum, builds the source URL and local
 * folders, then fetches a file-list JSON and hands it to Download. Download walks each listed
 * file. It skips files whose local MD5 already matches; otherwise it downloads through
 * PingPongHttpDownload while polling its progress, extracts zip archives under the content root,
 * and retries failures. InstallGameResources must run first, because it stores the activity and
 * handler that every view change is posted through. The calling thread blocks in sleep loops while
 * downloads and the Wi-Fi dialog finish.
 */
package com.velvaTro.libs;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.galrara.ppdmw.R;
import com.galrara.ppdmw.UE3JavaApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PingPongResourceDownloader
{
	// =============================
	class FullScreenProgressBar extends View
	{
		private Bitmap image = null;
		/**
		 * Count at which imageCursor wraps back to 1 in onDraw; LoadImage handles indexes 0
		 * through 8.
		 */
		final int N_images = 9;
		/**
		 * Two-slot holder: slot 0 is drawn as the background, and slot 1 is preloaded and shifted
		 * into slot 0 on each rotation.
		 */
		private Bitmap [] images = null;
		/**
		 * Index of the image most recently loaded into slot 1.
		 */
		private int imageCursor = 0;
		private Bitmap progressBarLeft = null;
		private Bitmap progressBarCenter = null;
		private Bitmap progressBarRight = null;

		private final Rect dst = new Rect();
		private final Paint mPaint = new Paint();
		/**
		 * Time in milliseconds of the last background rotation; onDraw compares against it.
		 */
		private long startTick = 0;
		/**
		 * Written by SetProgressText from the download thread and drawn near the bottom, at 450 of
		 * 480 design units.
		 */
		public String displayTextFirstLine = "";
		public String displayTextSecondLine = "";

		/**
		 * Set in onMeasure and used as the scale base for every drawn coordinate.
		 */
		public int  TotalWidth;
		public int  TotalHeight;
		/**
		 * Fraction of the bar to fill; onDraw clamps values above 1.0 to 1.0.
		 */
		public float  Progress;
		/**
		 * When false, onDraw draws nothing, so a fresh view stays blank until SetProgress passes
		 * true.
		 */
		public boolean bSplash;
		private Activity CallingActivity;

		/**
		 * Decodes all bitmaps up front; if anything throws, the exception is only logged and the
		 * view keeps whatever fields were already set.
		 */
		public FullScreenProgressBar(Activity activity)
		{
			super(activity);
			try
			{
				TotalWidth =0;
				TotalHeight =0;
				Progress = 0;
				bSplash = false;

				CallingActivity = activity;

				image = BitmapFactory.decodeResource(activity.getResources(), R.drawable.download);

				images = new Bitmap[2];
				images[0] = LoadImage(0);
				images[1] = LoadImage(1);

				progressBarLeft   = BitmapFactory.decodeResource(activity.getResources(), R.drawable.progress_bar_left);
				progressBarCenter = BitmapFactory.decodeResource(activity.getResources(), R.drawable.progress_bar_center);
				progressBarRight  = BitmapFactory.decodeResource(activity.getResources(), R.drawable.progress_bar_right);
				startTick = System.currentTimeMillis();
				imageCursor = 0;
			}
			catch(Exception  e)
			{
				LOG("exception @FullScreenProgressBar constructor : " +e.toString());
			}
		}

		/**
		 * Returns a decoded bitmap for indexes 0 to 8 (each branch decodes the same drawable) and
		 * null for any other index.
		 */
		private Bitmap LoadImage(int index)
		{
			Bitmap result = null;
			if(0==index)
			{
				result = BitmapFactory.decodeResource(CallingActivity.getResources(),  R.drawable.download);
			}
			else if(1==index)
			{
				result = BitmapFactory.decodeResource(CallingActivity.getResources(),  R.drawable.download);
			}
			else if(2==index)
			{
				result = BitmapFactory.decodeResource(CallingActivity.getResources(),  R.drawable.download);
			}
			else if(3==index)
			{
				result = BitmapFactory.decodeResource(CallingActivity.getResources(),  R.drawable.download);
			}
			else if(4==index)
			{
				result = BitmapFactory.decodeResource(CallingActivity.getResources(),  R.drawable.download);
			}
			else if(5==index)
			{
				result = BitmapFactory.decodeResource(CallingActivity.getResources(),  R.drawable.download);
			}
			else if(6==index)
			{
				result = BitmapFactory.decodeResource(CallingActivity.getResources(),  R.drawable.download);
			}
			else if(7==index)
			{
				result = BitmapFactory.decodeResource(CallingActivity.getResources(),  R.drawable.download);
			}
			else if(8==index)
			{
				result = BitmapFactory.decodeResource(CallingActivity.getResources(),  R.drawable.download);
			}
			return result;
		}

		/**
		 * Stores the values and calls invalidate so that onDraw runs again; UpdateUnzipProgress
		 * posts this call to the UI thread, as invalidate requires.
		 */
		public void SetProgress(float currentPercent, boolean bShowSplash)
		{
			Progress = currentPercent;
			bSplash = bShowSplash;
			invalidate();
		}

		@Override
		protected void onDraw(Canvas canvas)
		{
			if(bSplash)
			{
				// Rotation is only checked when a redraw happens, so it occurs on the first redraw
				// more than 10 seconds after the last one. The cursor runs 1..8 and wraps from 9
				// back to 1, so index 0 is only used at construction.
				if((System.currentTimeMillis()-startTick)>10000)
				{
					startTick = System.currentTimeMillis();
					imageCursor++;
					if(imageCursor>=N_images) imageCursor = 1;
					images[0] = images[1];
					images[1] = LoadImage(imageCursor);
				}

				// The layout is designed in 1280-wide units for text, 800-wide units for the bar
				// and 480-high units. For example, a 1920x1080 view gives ratioX 1.5, ratioX2 2.4
				// and ratioY 2.25.
				float wnd2bmp_ratioX = (float)TotalWidth / 1280;
				float wnd2bmp_ratioX2 = (float)TotalWidth / 800;
				float wnd2bmp_ratioY = (float)TotalHeight / 480;
				dst.set( 0, 0, TotalWidth, TotalHeight);
				canvas.drawBitmap(images[0], null, dst, null);

				if(Progress>1.0f) Progress=1.0f;

				mPaint.setStyle(Paint.Style.FILL);
				mPaint.setTextSize(26*wnd2bmp_ratioX);
				mPaint.setARGB(255, 255, 255, 255);

				Rect r1 = new Rect();
				RectF r2 = new RectF();
				r1.left = 0;
				r1.top  = 0;
				r1.right  = 10;
				r1.bottom = 10;
				// The bar sits between design rows 401 and 411; the left cap covers x 119 to 129,
				// which is a 10x10 pixel square on an 800x480 view.
				r2.top = 401*wnd2bmp_ratioY;
				r2.bottom = 411*wnd2bmp_ratioY;
				r2.left  = 119*wnd2bmp_ratioX2;
				r2.right = 129*wnd2bmp_ratioX2;
				// Draw Left Hand Side of Progress Bar
				canvas.drawBitmap(progressBarLeft, null, r2, mPaint);
				// The center starts one unit inside the left cap and its width is 542*Progress
				// plus one unit. At Progress 0.5 on an 800-wide view, it spans 128 to 400.
				r2.left  = r2.right-1*wnd2bmp_ratioX2;
				r2.right = r2.left+542*Progress*wnd2bmp_ratioX2+1*wnd2bmp_ratioX2;
				// Draw Center of Progress Bar
				canvas.drawBitmap(progressBarCenter, null, r2, mPaint);
				// The right cap is 10 units wide and follows the center's end. At Progress 1.0 and
				// a ratio of 1, the center ends at 671 and the cap covers 671 to 681.
				r2.left  = r2.right;
				r2.right = r2.left+10*wnd2bmp_ratioX2;
				// Draw Right Hand Side of Progress Bar
				canvas.drawBitmap(progressBarRight, null, r2, mPaint);

				// Both text lines use this color and are centered on the horizontal midpoint.
				// Their size, 26 per 1280 width, was set above.
				mPaint.setARGB(255, 255, 201, 22);
				mPaint.setTextAlign(Paint.Align.CENTER);
				canvas.drawText(displayTextFirstLine,  TotalWidth/2,
						    	(int)(450*wnd2bmp_ratioY), mPaint);
				canvas.drawText(displayTextSecondLine, TotalWidth/2,
						    	(int)(472*wnd2bmp_ratioY), mPaint);

				super.onDraw(canvas);
			}
		}

		/**
		 * Records the measured size; with the fill-parent layout params used when the view is
		 * attached, this is the content area's size.
		 */
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
		{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			TotalWidth  = MeasureSpec.getSize(widthMeasureSpec);
			TotalHeight = MeasureSpec.getSize(heightMeasureSpec);
		}
	}
// =============================
public  String m_errorCode="";
/**
 * When set by other code, the download and unzip loops rebuild the progress view through
 * RemakeProgress and then clear the flag.
 */
public  boolean m_refreshProgressSignal=false;
/**
 * Set true once any file download has started. InstallGameResources hides the progress view only
 * while this is still false.
 */
public  boolean m_needShaderCompile=false;
public  boolean m_pauseDownload = false;
public  boolean m_IsWifiConnected = false;

/**
 * Created by ShowUnzipProgress or RemakeProgress and nulled by HideUnzipProgress on the UI thread.
 * SetProgressText reads it from the calling thread.
 */
private FullScreenProgressBar m_progressBar;
private UE3JavaApp m_activity;

/**
 * Handler received by InstallGameResources; all view changes are posted to it.
 */
private Handler m_handler;
private String  m_minVersion;
/**
 * Trimmed, with one trailing slash removed, before paths are appended to it.
 */
private String  m_gameResourceURL;
public  String  m_apkURL;
private String  m_filelistJsonTxt;
/**
 * Expected to hold "count" and a "files" array of [name, length, md5] triples.
 */
private JSONObject m_filesJson;
/**
 * Built as resourceURL/versionCode/PYGame/graphicsType; each file name is appended to it.
 */
private String m_srcUrl;
/**
 * Zip archives are saved here before extraction.
 */
private String m_zippedDir;
/**
 * Entry names inside zip archives are resolved against this root, so archives carry their own
 * PYGame/... paths.
 */
private String m_contentRoot;
/**
 * Non-zip files are saved here directly.
 */
private String m_installDir;
private String m_cookedDir;
private String m_graphicsType;

/**
 * Created lazily by whichever of GetStringFromHTTP or InstallGameResources runs first.
 */
private PingPongHttpDownload ppHttpDownloader;

// ==============================================
public static void LOG(final String message)
// ==============================================
{
}

// ==============================================
protected void LOG2(final String message)
// ==============================================
{
}



// ==============================================
static public void SafeMkDir(String path)
// ==============================================
{
	// Creates the folder and any missing parents; mkdirs' return value is ignored.
	File dir = new File(path);
	if(!dir.exists())
	{
		dir.mkdirs();
	}
}

// ====================================================================
private boolean CheckLocalFile(String filePath, long fileSize, String md5)
// ====================================================================
{
	// Returns true only when the file exists and its MD5 matches case-insensitively. A missing
	// file or a different hash returns false and leaves the file in place.
	boolean result = false;
	File infoFile = new File(filePath);
	LOG("checking local file : "+filePath);
	if(!infoFile.exists())
	{
		LOG("no local found for " +filePath);
	}
	else
	{
		try
		{
			// If hashing throws, the file is deleted so that the download that follows starts from
			// nothing.
			String fileMd5  = PingPongHttpDownload.GetMD5(filePath);
			if(fileMd5.equalsIgnoreCase(md5))
			{
				LOG("@local file is good.");
				result = true;
			}
			else
			{
				LOG("local file md5 is not match");
				LOG("["+fileMd5+"]");
				LOG("["+md5+"]");
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			infoFile.delete();
			LOG("local info file is invalid. delete it.");
		}
	}

	return result;
}

// ============================================
private static boolean IsInsideDir(String dir, String path) throws IOException
// ============================================
{
	// Canonical paths resolve ".." and links before comparing. The separator is appended so that
	// /a/bc does not count as inside /a/b.
	return new File(path).getCanonicalPath().startsWith(new File(dir).getCanonicalPath() + File.separator);
}

// ============================================
public static String getFileExt(String fullname)
// ============================================
{
	// Returns the text after the last dot, or the whole name when there is none, since lastIndexOf
	// gives -1. For example "pack.ZIP" gives "ZIP", which the caller lowercases.
	return fullname.substring(fullname.lastIndexOf(".") + 1, fullname.length());
}

// ===========================================================================
private boolean UnzipSingleFile(String szFilePath)
// ===========================================================================
{
	// Extracts every entry of the archive relative to m_contentRoot. Any IO error, including an
	// entry that would land outside the root, makes it return false.
	LOG("unzipping : " + szFilePath);
    ZipEntry 	entry 		= null;
    OutputStream myWriter 	= null;
    // One 1 MiB buffer is reused for every entry.
    byte[] buffer			= new byte[1048576]; // 1M
    boolean bResult 		;

    File zippedFile = new File(szFilePath);
	String unzipPath  = m_contentRoot;
	String installPath = unzipPath+"/PYGame/"+m_graphicsType;

	SafeMkDir(installPath);

	InputStream    fileIn = null;
	ZipInputStream zin    = null;

	try
	{
		fileIn = new FileInputStream(zippedFile);
		zin = new ZipInputStream( fileIn );

		while((entry = zin.getNextEntry()) != null)
		{
			// The entry name is joined to the root, and the check below rejects names such as ../x
			// that would resolve outside it.
			File entryFile = new File(unzipPath + "/"+ entry.getName());
			LOG("extracting : " + entry.getName());
			if(!IsInsideDir(unzipPath, entryFile.getPath()))
			{
				throw new IOException("entry outside the content root : " + entry.getName());
			}
			if (entry.isDirectory())
			{
				if (!entryFile.isDirectory())
				{
					// mkdir creates only the last path level, so the parent must already exist.
					entryFile.mkdir();
				}
			}
			else
			{
				myWriter = new FileOutputStream(entryFile.getPath());
				int nBytesRead;
				while((nBytesRead = zin.read(buffer)) != -1)
				{
		            myWriter.write(buffer, 0, nBytesRead);
		            // The progress view can be rebuilt in the middle of extraction; RemakeProgress
		            // blocks this thread for about two seconds.
		            if(m_refreshProgressSignal)
		            {
		              	RemakeProgress();
		            	m_refreshProgressSignal = false;
		            }
				}
				// Finishes the current entry so that getNextEntry can move on to the next one.
				zin.closeEntry();
				myWriter.flush();
				myWriter.close();
			}
		}
		bResult = true;
	}
	catch(FileNotFoundException  e)
	{
		e.printStackTrace();
		bResult = false;
	}
	catch(IOException  ie)
	{
		ie.printStackTrace();
		bResult = false;
	}
	finally
	{
		if(myWriter!=null)
		{
			try
			{
				myWriter.close();
			}
			catch(IOException ie)
			{
				LOG("cannot close myWriter");
				bResult = false;
			}
		}

		if(fileIn!=null)
		{
			try
			{
				fileIn.close();
			}
			catch(IOException ie)
			{
				LOG("cannot close fileIn");
				ie.printStackTrace();
				bResult = false;
			}
		}

		if(zin!=null)
		{
			try
			{
				zin.close();
			}
			catch(IOException ie)
			{
				LOG("cannot close zin");
				ie.printStackTrace();
				bResult = false;
			}
		}
	}
	return bResult;
}

// ===========================================================================
private boolean VerifyZipEntry(String szFilePath)
// ===========================================================================
{
	// Checks that each file entry in the archive already exists under the root, is readable and
	// has the size recorded in the entry. It stops at the first failure, and an entry whose size
	// is unknown (-1) counts as a mismatch.
	boolean bResult 		= true;
    ZipEntry 	entry 		= null;

    File zippedFile = new File(szFilePath);
	String unzipPath  = m_contentRoot;
	String installPath = unzipPath+"/PYGame/"+m_graphicsType;

	SafeMkDir(installPath);

	InputStream    fileIn = null;
	ZipInputStream zin    = null;

	try
	{
		fileIn = new FileInputStream(zippedFile);
		zin = new ZipInputStream( fileIn );

		while((entry = zin.getNextEntry()) != null)
		{
			File entryFile = new File(unzipPath + "/"+ entry.getName());
			if (entry.isDirectory())
			{
				// ignore directory
			}
			else
			{
				if(!entryFile.canRead())
				{
					bResult = false;
					LOG("VerifyZipEntry : " + entry.getName()+" is not readable");
					break;
				}
				
				if(entry.getSize()!=entryFile.length())
				{
					bResult = false;
					LOG("VerifyZipEntry : " + entry.getName()+" , size mismatch "+entry.getSize()+" "+entryFile.length());
					break;
				}
			}
		}
	}
	catch(FileNotFoundException  e)
	{
		e.printStackTrace();
		bResult = false;
	}
	catch(IOException  ie)
	{
		ie.printStackTrace();
		bResult = false;
	}
	finally
	{
		if(fileIn!=null)
		{
			try
			{
				fileIn.close();
			}
			catch(IOException ie)
			{
				LOG("cannot close fileIn");
				ie.printStackTrace();
				bResult = false;
			}
		}

		if(zin!=null)
		{
			try
			{
				zin.close();
			}
			catch(IOException ie)
			{
				LOG("cannot close zin");
				ie.printStackTrace();
				bResult = false;
			}
		}
	}
	return bResult;
}

/**
 * Written by the dialog listeners on the main thread and polled by the download thread, hence
 * volatile.
 */
volatile boolean bDialogCompleted = true;
boolean bDialogPositive = true;
boolean bDialogOpen = true;

/**
 * After the first Yes answer, the Wi-Fi warning is not shown again for this instance.
 */
boolean suppressNoWifiWarning = false;

// ============================================
private boolean Download()
// ============================================
{
	// Stays true unless an exception is caught; every other failure returns false directly.
	boolean result = true;
	try
	{
		JSONArray fileArray = m_filesJson.getJSONArray("files");
        int fileCount = m_filesJson.getInt("count");

		LOG("file count : "+fileCount);
		LOG("files : "+fileArray.toString());

		JSONArray singleFile;
		// Consecutive failures for the current file; reset to 0 after a success.
		int retryCount = 0;
		for(int i = 0; i<fileCount; i++)
		{
			singleFile = fileArray.getJSONArray(i);
			String fileName   = singleFile.getString(0);
	        long   fileLength = singleFile.getLong(1);
	        String fileMd5    = singleFile.getString(2);
			String fileUrl 	  = m_srcUrl + "/" + fileName;

			// Zip files go to the zipped folder and are extracted afterwards; all others go
			// straight into the install folder.
			boolean bIsZipFile = getFileExt(fileName).toLowerCase().equals("zip");
			String localFilePath;
			if(bIsZipFile)
			{	// zip zipped file
				localFilePath = m_zippedDir+"/"+fileName;
				SafeMkDir(m_zippedDir);
			}
			else
			{	// download single file directly
				localFilePath = m_installDir+"/"+fileName;
				SafeMkDir(m_installDir);
			}
			// Rejects list names, such as ones containing "..", that would write outside their
			// folder.
			if(!IsInsideDir(bIsZipFile ? m_zippedDir : m_installDir, localFilePath))
			{
				LOG("file name outside its folder : " + fileName);
				return false;
			}

	        boolean bFileDownloadSuccess = true;
			// first check whether local file is available
			boolean bFileFound = CheckLocalFile(localFilePath, fileLength, fileMd5);

			// Already-good files need no network. A zip is checked against its extracted files and
			// re-extracted only if they differ.
			if(bFileDownloadSuccess && bFileFound)
			{
				if(bIsZipFile)
				{
					// local found, we need to verify it.
					if(!VerifyZipEntry(localFilePath))
					{
			        	if(!UnzipSingleFile(localFilePath))
			        	{
			        		return false;
			        	}
					}
				}

				// already available locally. we can skip it.
				continue;
			}

			// The warning is shown at most once, before the first file that actually needs
			// downloading. The thread polls every 100 ms until a listener sets the flags; No or
			// cancel ends the process through SafeKillProcess.
			if(!m_IsWifiConnected && !suppressNoWifiWarning)
			{
				bDialogCompleted = false;
				bDialogPositive = false;
				bDialogOpen = false;
				String noWifiText = m_activity.getString(R.string.NoWifiWarning);
				m_activity.ShowDefaultAlertDialogBoxOnMainThread(
						noWifiText,
						m_activity.getString(R.string.Yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialogInterface, int i) {
								bDialogPositive = true;
								bDialogCompleted = true;
							}
						},
						m_activity.getString(R.string.No),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialogInterface, int i) {
								bDialogCompleted = true;
								bDialogPositive = false;
							}
						},
						new DialogInterface.OnCancelListener() {
							public void onCancel( DialogInterface dialogInterface ) {
								bDialogCompleted = true;
								bDialogPositive = false;
							}
						});
				while( bDialogCompleted == false )
				{
					try {
						Thread.sleep(100);
					}
					catch (Exception e)
					{
					}
				}
				if( bDialogPositive == false )
				{
					m_activity.SafeKillProcess();
				}
				bDialogOpen = false;
				suppressNoWifiWarning = true;
			}

			// not found, restart the downloading
			ppHttpDownloader.GetFileFromHTTP(fileUrl, fileLength, localFilePath, fileMd5);

			// Marks that a download happened, which keeps the progress view visible when
			// InstallGameResources returns.
			m_needShaderCompile = true;

			LOG("from : " + fileUrl);
			LOG("to : " + localFilePath);

			// start downloading
			SetProgressText(m_activity.getString(R.string.UpdateDownload)+"  ("+(i+1)+"/"+fileCount+")",
					m_activity.getString(R.string.DownloadMsg));
			// Polls every 100 ms and posts the current fraction to the view on each pass.
			while(ppHttpDownloader.IsFileDownloadActive())
			{
				try
				{
					Thread.sleep(100);
				}
				catch(InterruptedException e)
				{
					e.printStackTrace();
				}
				if(m_refreshProgressSignal)
				{
					LOG("m_refreshProgressSignal raised");
	            	RemakeProgress();
					m_refreshProgressSignal = false;
				}

				UpdateUnzipProgress(ppHttpDownloader.GetFileDownloadProgress(), true);
			}
			bFileDownloadSuccess = ppHttpDownloader.IsFileDownloadSuccess();
			LOG("download ok ? "+bFileDownloadSuccess);

			if(bFileDownloadSuccess)
			{	// download success
				retryCount = 0;
				if(bIsZipFile)
				{	// zip file, need to unzip
		        	if(!UnzipSingleFile(localFilePath))
		        	{
		        		return false;
		        	}
				}
			}
	        else
	        {
	        	// Waits one second, deletes the partial file, then repeats the same index.
	        	try
	        	{
					Thread.sleep(1000);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}

	        	// download failed! delete it and re-download
				LOG("downloaded failed. delete it and retry");
	        	try
	        	{
		        	File badFile = new File(localFilePath);
		        	badFile.delete();
	        	}
	        	catch(Exception e)
	        	{
	        		LOG("exception caught @ badFile.delete() : "+e.toString());
	        	}

				// retry, at most 3 times a file
	        	if(++retryCount > 3)
	        	{
	        		return false;
	        	}
	        	--i;
	        }
		}
	}
	catch (JSONException je) {
		LOG("JSONException caught  : "+je.toString());
		result = false;
	}
	catch(Exception e)
	{
		LOG("error at Download() : "+e.toString());
		result = false;
	}

	return result;
}

@SuppressWarnings("deprecation")
//=========================================
public void ShowUnzipProgress( )
//=========================================
{
	// The view and its bitmaps are built on the calling thread; only attaching it is posted to the
	// UI thread.
	m_progressBar = new FullScreenProgressBar(m_activity);
	m_handler.post(new Runnable()
	{
		@Override public void run()
		{
			m_activity.addContentView(m_progressBar,new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
		};
	});
}

@SuppressWarnings("deprecation")
//=================================================================
public void UpdateUnzipProgress(final float FinalPercent,final boolean FinalSplash)
//=================================================================
{
	// The null check runs when the post executes, so updates posted after HideUnzipProgress are
	// dropped.
	m_handler.post(new Runnable()
	{
		@Override public void run()
		{
			if(m_progressBar!=null)
			{
				m_progressBar.SetProgress(FinalPercent ,FinalSplash);
			}
		};
	});
}

/**
 * Sets the text fields without invalidating; new text appears at the next redraw, such as the next
 * progress update.
 */
public void SetProgressText(String displayTextFirstLine, String displayTextSecondLine)
{
	if(m_progressBar!=null)
	{
		m_progressBar.displayTextFirstLine = displayTextFirstLine;
		m_progressBar.displayTextSecondLine = displayTextSecondLine;
	}
}

//==========================================
public void HideUnzipProgress()
//==========================================
{
	// Does nothing before InstallGameResources has stored a handler.
	if(m_handler != null)
	{
		m_handler.post(new Runnable()
		{
			@Override public void run()
			{
				if(m_progressBar != null)
				{
				    try
				    {
				        ViewGroup vg = (ViewGroup)(m_progressBar.getParent());
				        if(vg!=null)
				        {
				        	vg.removeView(m_progressBar);
				        }
				    }
				    catch (NullPointerException npe)
				    {
				    }

				    m_progressBar = null;
				}
			};
		});
	}		
}

/**
 * Creates the shared downloader on first use and delegates to it.
 */
public String GetStringFromHTTP(String url)
{
	LOG("Getting text from http server");
	if(ppHttpDownloader==null)
	{
		ppHttpDownloader = new PingPongHttpDownload();
	}
	return ppHttpDownloader.GetStringFromHTTP(url);
}

// =====================================================================
public boolean InstallGameResources(
		UE3JavaApp activity,
		String packageName,
		String graphicsType,
		String url_MinimumVersionTxt,
		Handler handler,
		String PackageVersionName,
		int PackageVersionCode,
		boolean needUpgradeResource,
		boolean isWifiConnected)
// =====================================================================
{
	// The result is false when the version text cannot be fetched or parsed, when the app is older
	// than MinVersion (m_errorCode becomes "updateRequired"), when the file list fails, when
	// Download fails or when any exception is caught.
	boolean bReturn = true;
	m_IsWifiConnected = isWifiConnected;
	try
	{
		LOG("InstallGameResources starts");
		if(ppHttpDownloader==null)
		{
			ppHttpDownloader = new PingPongHttpDownload();
		}

		m_activity = activity;
		m_handler = handler;

		// random query parameter to bypass caching
		int randomNum = (int)(Math.random()*1000000);
		String szURL = url_MinimumVersionTxt+"?"+randomNum;

	    String versionJsonTxt=ppHttpDownloader.GetStringFromHTTP(szURL);
	    if(versionJsonTxt=="")
	    {
	    	// failed to download the version txt
	    	LOG("cannot retrieve version txt");
	    	return false;
	    }

		m_minVersion			= "";
		m_gameResourceURL 		= "";

		try
		{
			final JSONObject jsonVersionObj = new JSONObject(versionJsonTxt);

			m_minVersion			= jsonVersionObj.getString("MinVersion");
			m_gameResourceURL 		= jsonVersionObj.getString("GameResourceURL");
			m_gameResourceURL 		= m_gameResourceURL.trim();

			// Removes one trailing slash, so "a/b/" becomes "a/b". An empty value throws here and
			// is caught by the outer catch.
			if(m_gameResourceURL.substring(m_gameResourceURL.length()-1, m_gameResourceURL.length()).equals("/"))
				m_gameResourceURL 		= m_gameResourceURL.substring(0, m_gameResourceURL.length()-1);

			m_apkURL	            = jsonVersionObj.getString("ApkURL");
		}
		catch (JSONException je)
		{
			je.printStackTrace();
			LOG("cannot resolve version json");
			return false;
		}

		// Both versions must have at least three dot-separated numeric parts, or the indexing or
		// parsing throws into the outer catch. For example, app 1.2.3 against minimum 1.3.0 has an
		// equal major part and a lower minor part, so it fails as MINOR.
		final String[] appVersionName = PackageVersionName.split("\\.");
		final String[] minVersionName = m_minVersion.split("\\.");

		LOG("app version name: " + PackageVersionName);
		LOG("app version code: " + PackageVersionCode);

    	LOG("app version len : "+appVersionName.length);
    	LOG("app version MAJOR : "+appVersionName[0]);
    	LOG("app version MINOR : "+appVersionName[1]);
    	LOG("app version POINT : "+appVersionName[2]);

		LOG("server version len : "+minVersionName.length);
    	LOG("server version MAJOR : "+minVersionName[0]);
    	LOG("server version MINOR : "+minVersionName[1]);
    	LOG("server version POINT : "+minVersionName[2]);

		if(Integer.parseInt(appVersionName[0]) < Integer.parseInt(minVersionName[0]))
		{
			m_errorCode = "updateRequired";
			LOG("(MAJOR) updateRequired");
			return false;
		}
		if(Integer.parseInt(appVersionName[0]) == Integer.parseInt(minVersionName[0])
			&& Integer.parseInt(appVersionName[1]) < Integer.parseInt(minVersionName[1]))
		{
			m_errorCode = "updateRequired";
			LOG("(MINOR) updateRequired");
			return false;
		}
		if(Integer.parseInt(appVersionName[0]) == Integer.parseInt(minVersionName[0])
			&& Integer.parseInt(appVersionName[1]) == Integer.parseInt(minVersionName[1])
			&& Integer.parseInt(appVersionName[2]) < Integer.parseInt(minVersionName[2]))
		{
			m_errorCode = "updateRequired";
			LOG("(POINT) updateRequired");
			return false;
		}

    	m_graphicsType = graphicsType;
		m_contentRoot  = Environment.getExternalStorageDirectory().getAbsolutePath()+
		        		"/Android/Data/"+packageName;

		m_cookedDir = graphicsType;

		// With a versionCode of 57 and type X, this gives base/57/PYGame/X.
		m_srcUrl = m_gameResourceURL + "/" + PackageVersionCode + "/PYGame/"+m_cookedDir;

		m_zippedDir = m_contentRoot+"/zipped";
		m_installDir = m_contentRoot+"/PYGame/"+m_graphicsType;

		// download into the zipped dir and then unzip into install dir

		SafeMkDir(m_zippedDir);

		// The view is shown before the file list is fetched, so it is visible during the whole
		// install.
		ShowUnzipProgress();

		m_filelistJsonTxt=ppHttpDownloader.GetStringFromHTTP(m_srcUrl+"/filelist.txt");

		if(m_filelistJsonTxt=="")
		{
			bReturn = false;
			// failed to retrieve the file list
	    	LOG("cannot retrieve file list txt : "+ m_filelistJsonTxt);
			LOG("from : "+ m_srcUrl+"/filelist.txt");
		}
	    else
	    {
	    	m_filesJson = null;

	    	try
	    	{
				m_filesJson = new JSONObject(m_filelistJsonTxt);
	    	}
			catch (JSONException e)
			{
				e.printStackTrace();
				// cannot parse the file list
				bReturn = false;
			}

			if (m_filesJson != null && !Download())
			{
				bReturn = false;
			}
	    }

	    // When a download happened, the view is left on screen for other code to hide.
	    if(!m_needShaderCompile)
		{
    		// no download happened
			HideUnzipProgress();
		}
	}
	catch(Exception  e)
	{
		bReturn = false;
		LOG("exception @InstallGameResources : "+e.toString());
	}

	return bReturn;
}

// =====================================================================
@SuppressWarnings("deprecation")
public void RemakeProgress()
// =====================================================================
{
	// Blocks the calling thread for about two seconds, one before and one after posting. The
	// rebuilt view has Progress 0 and bSplash false, so it stays blank until the next
	// UpdateUnzipProgress.
	try
	{
		try
		{
			Thread.sleep(1000);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}

		// recreate the progress bar on the UI thread, keeping its text
		m_handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				String firstLine = "";
				String secondLine = "";
				if(m_progressBar != null)
				{
				    try
				    {
				        ViewGroup vg = (ViewGroup) (m_progressBar.getParent());
				        if(vg!=null)
				        {
				        	vg.removeView(m_progressBar);
				        }
				    }
				    catch (NullPointerException npe)
				    {
				    }

				    // The text is copied before the old view is dropped so that the new view shows
				    // the same lines.
				    firstLine = m_progressBar.displayTextFirstLine;
				    secondLine = m_progressBar.displayTextSecondLine;
					m_progressBar = null;
				}

				// re-initialize progress bar
				m_progressBar = new FullScreenProgressBar(m_activity);
				m_progressBar.displayTextFirstLine = firstLine;
				m_progressBar.displayTextSecondLine = secondLine;
				m_activity.addContentView(m_progressBar,new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT));
			}
		});

		try
		{
			Thread.sleep(1000);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}

	}
	catch(Exception  e)
	{
		e.printStackTrace();
	}

}

}
