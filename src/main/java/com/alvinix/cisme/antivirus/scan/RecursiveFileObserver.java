package com.alvinix.cisme.antivirus.scan;

import android.content.Context;
import android.content.Intent;
import android.os.FileObserver;
import android.util.Log;

import com.alvinix.cisme.AppPreferences;
import com.alvinix.cisme.antivirus.database.ScannableItemDao;
import com.alvinix.cisme.antivirus.model.ItemSource;
import com.alvinix.cisme.antivirus.service.SDCardControllerService;
import com.alvinix.cisme.antivirus.util.ScanTargets;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

/**
 * FileObserver that watches a directory tree by putting an observer on the
 * root and on every subdirectory.
 */
public final class RecursiveFileObserver extends FileObserver
{
	private List	subObservers;
	private String	rootPath;
	private int		eventMask;
	private Context	context;
	
	/**
	 * Static and synchronized, so the pending list is shared by every observer instance and every
	 * event thread.
	 */
	private static final List	pendingPaths	= Collections.synchronizedList(new ArrayList());
	
	public RecursiveFileObserver(Context context, String path)
	{
		// CLOSE_WRITE, MOVED_FROM, MOVED_TO, CREATE, DELETE and MOVE_SELF
		this(context, path, 3016);
	}
	
	private RecursiveFileObserver(Context context, String path, int mask)
	{
		super(path, mask);
		this.rootPath = path;
		this.eventMask = mask;
		this.context = context;
	}
	
	/**
	 * Removes and returns the second pending path; with a single pending path
	 * it is removed and null is returned.
	 */
	public static String pollPendingPath()
	{
		String path = null;
		
		// Element 0 is the path currently being scanned, and it is kept in place. Element 1 is the
		// next path to hand out.
		if (pendingPaths.size() > 1)
		{
			path = (String) pendingPaths.get(1);
			// remove this.
			pendingPaths.remove(1);
		}
		else
		{
			if (pendingPaths.size() == 1)
			{
				// only one item.
				pendingPaths.remove(0);
			}
		}
		
		return path;
	}
	
	public static void scanFile(Context context, String path)
	{
		new SingleScanHelper(context, path, ItemSource.SDCARD_FILE, false);
	}
	
	/**
	 * Adds the path to the pending list.
	 * 
	 * @param path
	 */
	private static void addPendingPath(String path)
	{
		pendingPaths.add(path);
	}
	
	@Override
	protected final void finalize()
	{
		Log.e("RecursiveFileObserver", "-------- FINALIZE OBSERVER-------");
		// Once the observer is collected, the SD card controller service is started again.
		super.finalize();
		context.startService(new Intent(context, SDCardControllerService.class));
	}
	
	@Override
	public final void onEvent(int event, String p)
	{
		// Only the copy with spaces removed is used for the extension check. Scanning and deletion
		// still use the raw path.
		final String file = p.replace(" ", "");
		File tempFile = new File(p);
		// if it is a directory then start observing further.
		if (tempFile.isDirectory())
		{
			// A directory that appears while watching gets its own sub-observer straight away. It
			// is not scanned for files that already sit inside it.
			final SubdirObserver observer = new SubdirObserver(p, eventMask);
			observer.startWatching();
			subObservers.add(observer);
		}
		else
		{
			// do nothing if the file is not an "apk" or "dex" file.
			if (!ScanTargets.getFileExtension(file).equals("apk") && !ScanTargets.getFileExtension(file).equals("dex"))
			{
				return;
			}
			// skip temporary MTP transfer files.
			if (p.contains(".mtp") || p.contains("mtptemp"))
			{
				return;
			}
		}
		
		switch (event)
		{
		
		case FileObserver.CLOSE_WRITE:
		case FileObserver.MOVED_TO:
			if (AppPreferences.getInstance(context).isRealTimeProtectionSdEnabled())
			{
				// An empty list means no scan is running, so this path is scanned now. The path is
				// added either way, and later paths wait in line for pollPendingPath.
				if (pendingPaths.size() == 0)
				{
					scanFile(context, p);
				}
				addPendingPath(p);
			}
			
			break;
		
		case FileObserver.MOVED_FROM:
			ScannableItemDao dao = new ScannableItemDao(context);
			dao.removeMissingFiles();
			break;
		
		case FileObserver.DELETE:
		{
			String tableName = "scanresultapps";
			dao = new ScannableItemDao(context);
			dao.deleteItemByPackage(tableName, p);
			
		}
			break;
		
		default:
			Log.e("RecursiveFileObserver", "DEFAULT: " + p);
			break;
		}
	}
	
	@Override
	public final void startWatching()
	{
		// Calling this a second time has no effect until stopWatching has been called.
		if (subObservers == null)
		{
			this.subObservers = new ArrayList();
			// Start watching the directory and the sub directory mask of
			// interest
			// Set paths to be added for watching of interest
			Stack<String> stack = new Stack();
			stack.push(this.rootPath);
			// Recursive observer engine
			while (!stack.empty())
			{
				String currentPath = stack.pop();
				// Every directory in the tree is walked depth-first with a stack instead of
				// recursion. Each one gets its own observer, because FileObserver only covers a
				// single directory.
				this.subObservers.add(new SubdirObserver(currentPath, this.eventMask));
				
				File[] newFiles = new File(currentPath).listFiles();
				
				if (newFiles != null)
				{
					for (int i = 0; i < newFiles.length; i++)
					{
						
						if ((newFiles[i].isDirectory()) && (!newFiles[i].getName().equals("."))
						        && (!newFiles[i].getName().equals("..")))
						{
							stack.push(newFiles[i].getPath());
						}
					}
				}
			}
			for (int i = 0; i < this.subObservers.size(); i++)
			{
				((SubdirObserver) this.subObservers.get(i)).startWatching();
			}
		}
	}
	
	@Override
	public final void stopWatching()
	{
		
		if (subObservers != null)
		{
			for (int i = 0; i < this.subObservers.size(); i++)
			{
				((SubdirObserver) this.subObservers.get(i)).stopWatching();
			}
			// This will cause garbage collection to collect the
			// SubdirObservers
			this.subObservers.clear();
			this.subObservers = null;
		}
	}
	
	private final class SubdirObserver extends FileObserver
	{
		private String	path;
		
		public SubdirObserver(String path, int mask)
		{
			super(path, mask);
			this.path = path;
		}
		
		/*
		 * Intercepting the onEvent function of the observer event handling
		 * functions of FileObserver
		 */
		@Override
		public final void onEvent(int event, String file)
		{
			// Joins the observer's directory to the relative name it reports, so the outer onEvent
			// receives a full path.
			String newPath = path + '/' + file;
			RecursiveFileObserver.this.onEvent(event, newPath);
		}
	}
	
}
