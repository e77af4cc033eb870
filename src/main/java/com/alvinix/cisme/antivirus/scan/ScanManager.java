/*
 * Concrete scanner with one shared instance. start creates it on first use and installs the
 * engine, writers, a new executor and a callback; startScan then launches the producer task that
 * feeds items into the base-class queue. Callbacks receive onScanStarted, onItemResult for each
 * scanned item and onProgress at the end. Each callback gets onScanFinished when it is removed,
 * either by notifyFinished or when hasActiveCallbacks finds it null or cancelled. Work continues
 * only while a callback remains, because the producer and workers check hasActiveCallbacks before
 * each item.
 */
package com.alvinix.cisme.antivirus.scan;

import android.content.Context;
import android.util.Log;

import com.alvinix.cisme.antivirus.ScanLists;
import com.alvinix.cisme.antivirus.notifier.ResultNotifier;
import com.alvinix.cisme.antivirus.model.IVirusScanServiceCallback;
import com.alvinix.cisme.antivirus.model.ScanStatus;
import com.alvinix.cisme.antivirus.model.ScannableItemInfo;
import com.alvinix.cisme.antivirus.scan.engine.ScanEngine;
import com.alvinix.cisme.antivirus.scanreport.ScanResultReporter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class ScanManager extends AbstractScanner
{
	private static final String		TAG		= ScanManager.class.getSimpleName();
	
	/**
	 * Typed as AbstractScanner, so fields specific to ScanManager are reached through casts.
	 */
	protected static AbstractScanner	instance	= null;
	
	protected ScanEngine				strategy;
	
	protected List						callbacks	= new ArrayList();
	
	private ScanManager(Context context)
	{
		super(context);
	}
	
	/**
	 * Reuses one process-wide instance. Each call replaces the executor, the engine and the
	 * writers. The item list is replaced and the counters reset only when no scan is running.
	 */
	public static ScanManager start(Context context, List items, ScanEngine strategy, ResultNotifier reportWriter,
	        IVirusScanServiceCallback callback, ScanResultReporter resultWriter, long startTime)
	{
		// Created once under the class lock; later calls reuse it, and the context they pass is
		// not used.
		if (instance == null)
		{
			synchronized (ScanManager.class)
			{
				if (instance == null)
					instance = new ScanManager(context);
			}
		}
		
		// A startTime of 0 keeps the stored value, so a call can add a callback without resetting
		// the reported start.
		if (startTime != 0)
		{
			instance.startTime = startTime;
		}
		
		if (callback != null)
			instance.addCallback(callback);
		
		// A new pool is needed on each start, because stop shuts the previous one down with
		// shutdownNow.
		instance.executor = Executors.newCachedThreadPool();
		
		((ScanManager) instance).strategy = strategy;
		instance.reportWriter = reportWriter;
		instance.resultWriter = resultWriter;
		
		if (!instance.running)
		{
			instance.items = items;
			instance.riskCount = new AtomicInteger();
			instance.attentionCount = new AtomicInteger();
			instance.scannedCount = 0;
		}
		
		return (ScanManager) instance;
	}
	
	@Override
	protected final String lookupSignature(String path)
	{
		return strategy.scan(path);
	}
	
	@Override
	protected final void addCallback(IVirusScanServiceCallback callback)
	{
		this.callbacks.add(callback);
	}
	
	/**
	 * Each non-null callback goes through removeCallback, which calls its onScanFinished and drops
	 * it from the list.
	 */
	@Override
	protected final void notifyFinished()
	{
		// iterate over a copy, removeCallback changes the list
		for (IVirusScanServiceCallback callback : (List<IVirusScanServiceCallback>) new ArrayList(callbacks))
		{
			if (callback != null)
				removeCallback(callback);
		}
	}
	
	/**
	 * Reports the end to the notifier twice, once with the current time and once without, using
	 * the first list item as reference; this expects at least one item. Then every callback gets
	 * the reason and the recorded start time through onProgress.
	 */
	@Override
	protected final void onScanEnd(int reason)
	{
		Log.e(TAG, "onScanEnd");
		
		long scanEndTime = new Date().getTime();
		reportWriter.notifyResultWithTime(reason, (ScannableItemInfo) instance.items.get(0), scanEndTime,
		        riskCount.get(), attentionCount.get(), scannedCount);
		reportWriter.notifyResult(reason, (ScannableItemInfo) instance.items.get(0), instance.riskCount.get(),
		        instance.attentionCount.get(), instance.scannedCount);
		
		for (IVirusScanServiceCallback callback : (List<IVirusScanServiceCallback>) callbacks)
			try
			{
				callback.onProgress(reason, instance.startTime);
			} catch (Exception e)
			{
				Log.e(TAG, e.getMessage(), e);
			}
	}
	
	/**
	 * NEEDS_ATTENTION items go to ignoredFiles and RISK items to quarantinedFiles, each raising
	 * its own counter. Every status except FAIL counts as scanned. Example: RISK, CLEAN and FAIL
	 * give riskCount 1, attentionCount 0 and scannedCount 2.
	 */
	@Override
	protected final void onItemScanned(ScannableItemInfo item)
	{
		ScanStatus result;
		
		if (item.status.equals(ScanStatus.NEEDS_ATTENTION))
		{
			ScanLists.ignoredFiles.add(item);
			result = ScanStatus.NEEDS_ATTENTION; 
		}
		else if (item.status.equals(ScanStatus.RISK))
		{
			ScanLists.quarantinedFiles.add(item);
			result = ScanStatus.RISK;
		}
		else
			result = ScanStatus.CLEAN;
		
		switch (result)
		{
			case RISK: 
				riskCount.incrementAndGet();
				break;
			case NEEDS_ATTENTION: 
				attentionCount.incrementAndGet();
				break;
			default: 
				break;
		}
		
		if (!item.status.equals(ScanStatus.FAIL))
			this.scannedCount += 1;
		
		if (hasActiveCallbacks())
		{
			for (IVirusScanServiceCallback callback : (List<IVirusScanServiceCallback>) callbacks)
			{
				try
				{
					// Passes totalCount, which the producer sets to items.size() before queueing.
					callback.onItemResult(item, totalCount.get());
				} catch (Exception e)
				{
					Log.e(TAG, e.getMessage(), e);
				}
			}
		}
	}
	
	/**
	 * Calls onScanFinished before removing, so every dropped callback is told the scan is over; a
	 * failure there is logged and removal still happens.
	 */
	@Override
	protected final void removeCallback(IVirusScanServiceCallback callback)
	{
		try
		{
			callback.onScanFinished();
		} catch (Exception e)
		{
			Log.e(TAG, "removeCallBack" + e.getMessage());
		}
		this.callbacks.remove(callback);
	}
	
	@Override
	public final void saveResult(ScannableItemInfo malware)
	{
		resultWriter.report(malware);
	}
	
	/**
	 * Not a pure query: it prunes null and cancelled callbacks, firing onScanFinished on each one
	 * it drops, then reports whether any remain.
	 */
	@Override
	protected final boolean hasActiveCallbacks()
	{
		boolean result = false;
		
		for (int i = 0; i < this.callbacks.size(); i++)
		{
			try
			{
				if (this.callbacks.get(i) == null)
					removeCallback((IVirusScanServiceCallback) this.callbacks.get(i));
				else if (((IVirusScanServiceCallback) this.callbacks.get(i)).isCancelled())
					removeCallback((IVirusScanServiceCallback) this.callbacks.get(i));
			} catch (Exception e)
			{
				Log.e(TAG, e.getMessage(), e);
			}
		}
		
		if (this.callbacks.size() != 0)
		{
			result = true;
		}
		return result;
	}
	
	@Override
	protected final void onScanStart()
	{
		for (IVirusScanServiceCallback callback : (List<IVirusScanServiceCallback>) callbacks)
			try
			{
				callback.onScanStarted();
			} catch (Exception e)
			{
				Log.e(TAG, e.getMessage(), e);
			}
	}
	
	@Override
	protected final void releaseStrategy()
	{
		this.strategy.release();
	}
	
	/**
	 * Returns 0 without starting when the engine or either writer is missing, or when no callback
	 * is active. While a scan runs it only returns the stored startTime, so a callback added by
	 * start joins the running scan.
	 */
	@Override
	public final long startScan()
	{
		long startTimestamp = 0L;
		
		if ((((ScanManager) instance).strategy == null) || (instance.reportWriter == null)
		        || (instance.resultWriter == null))
			return startTimestamp;
		
		if (!hasActiveCallbacks())
			return startTimestamp;
		
		if (instance.running)
			startTimestamp = this.startTime;
		else
		{
			instance.running = true;
			((ScanManager) instance).strategy.init();
			
			if (this.mainFuture == null)
			{
				// The whitelist is loaded before any worker can reach scanItem.
				loadWhitelist();
				this.mainFuture = this.executor.submit(new Runnable()
				{
					@Override
					public final void run()
					{
						try
						{
							onScanStart();
							
							if ((items != null) && (items.size() != 0))
							{
								// Sets the real total before any item is queued, replacing the
								// constructor's 1.
								totalCount.set(items.size());
								
								for (int i = 0; i < items.size(); i++)
								{
									if ((!Thread.interrupted()) && (hasActiveCallbacks()))
									{
										ScannableItemInfo item = (ScannableItemInfo) items.get(i);
										
										// flags records the item's index in the list; for example,
										// the third item gets 2.
										item.flags = i;
										
										synchronized (ScanManager.this)
										{
											queue.add(item);
										}
										
										// Called after every enqueue, so extra workers start as
										// the queue grows past 5 and then past 30. The sleep paces
										// the producer at one item per 20 ms.
										submitWorkers();
										Thread.sleep(20L);
									}
									else
									{
										// Interruption or losing every callback stops feeding;
										// finally still clears mainFuture and checks for the end.
										return;
									}
								}
							}
						} catch (Exception e)
						{
							Log.e(TAG, e.getMessage(), e);
						} finally
						{
							synchronized (ScanManager.this)
							{
								// Clears the Future under the lock. checkScanEnd needs it null
								// before the scan can end; the workers may all be done already.
								mainFuture = null;
								checkScanEnd();
							}
						}
					}
				});
			}
			startTimestamp = this.startTime;
		}
		return startTimestamp;
	}
}
