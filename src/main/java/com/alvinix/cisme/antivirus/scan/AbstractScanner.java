/*
 * Base for a queue-driven scanner: a producer task held in mainFuture adds items to queue, and
 * submitWorkers starts up to three ScanWorker tasks on the executor. Each worker takes items under
 * this object's monitor and runs scanItem, then onItemScanned. When a worker exits it clears its
 * own Future and calls checkScanEnd. Once all four Futures are null, the scan is stopped with
 * reason 2 unless it was already cancelled. stop cancels every task, reports through onScanEnd and
 * notifyFinished, then shuts the executor down.
 */
package com.alvinix.cisme.antivirus.scan;

import android.content.Context;
import android.util.Log;

import com.alvinix.cisme.antivirus.db.util.SafeListHelper;
import com.alvinix.cisme.antivirus.notifier.ResultNotifier;
import com.alvinix.cisme.antivirus.model.IVirusScanServiceCallback;
import com.alvinix.cisme.antivirus.model.ScanStatus;
import com.alvinix.cisme.antivirus.model.ScannableItemInfo;
import com.alvinix.cisme.antivirus.scanreport.ScanResultReporter;
import com.alvinix.cisme.antivirus.util.ScanResultParser;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AbstractScanner
{
	/**
	 * Static, so signature lookups are serialized across every scanner instance, not only within
	 * one.
	 */
	private static Object					lock			= new Object();
	private static final String				tag				= AbstractScanner.class.getSimpleName();

	protected Context						context;
	protected List							items;
	protected AtomicInteger					totalCount;
	/**
	 * A plain int, unlike riskCount and attentionCount.
	 */
	protected int							scannedCount;
	protected AtomicInteger					riskCount;
	protected AtomicInteger					attentionCount;

	protected boolean						running;

	protected ExecutorService				executor;

	protected List							whitelist;

	protected List							queue			= new LinkedList();

	protected long							startTime;

	protected ResultNotifier				reportWriter;

	protected ScanResultReporter			resultWriter;

	private boolean							cancelled;

	protected Future						mainFuture;
	Future									workerFuture;
	Future									mediumBatchFuture;
	Future									largeBatchFuture;

	protected AbstractScanner(Context context)
	{
		this.items = new ArrayList();
		// Starts at 1 until a subclass sets the real item count.
		this.totalCount = new AtomicInteger(1);
		this.context = context;
		running = false;
	}

	// 1 while a scan is running, 2 otherwise
	public final int getStatus()
	{
		return running ? 1 : 2;
	}

	public abstract long startScan();

	/**
	 * Runs in a fixed order: release the engine, drop queued items so workers find the queue
	 * empty, and cancel every Future with interruption. Only then are results reported and
	 * callbacks finished, and the executor is shut down last. checkScanEnd passes reason 2.
	 */
	public final synchronized void stop(int reason)
	{
		releaseStrategy();
		// reason 1 keeps checkScanEnd from stopping the scan once more
		if (reason == 1)
			cancelled = true;

		Log.e(tag, "stopScanWork" + reason);
		queue.clear();

		if (mainFuture != null)
			mainFuture.cancel(true);
		if (workerFuture != null)
			workerFuture.cancel(true);
		if (mediumBatchFuture != null)
			mediumBatchFuture.cancel(true);
		if (largeBatchFuture != null)
			largeBatchFuture.cancel(true);

		running = false;

		onScanEnd(reason);
		notifyFinished();

		// After shutdownNow the executor takes no new tasks, so a new one must be set before the
		// next scan.
		executor.shutdownNow();
	}

	protected abstract String lookupSignature(String path);

	protected abstract void releaseStrategy();

	protected abstract void addCallback(IVirusScanServiceCallback callback);

	protected abstract void removeCallback(IVirusScanServiceCallback callback);

	protected abstract boolean hasActiveCallbacks();

	protected abstract void onScanStart();

	protected abstract void onScanEnd(int reason);

	protected abstract void onItemScanned(ScannableItemInfo item);

	protected abstract void notifyFinished();

	/**
	 * Whitelisted labels are marked CLEAN with no lookup and no saveResult. Other items are looked
	 * up under the static lock, then the parser sets the status from the output and the result is
	 * saved. A failed lookup is logged, and parsing still runs on the initial output.
	 */
	protected final void scanItem(ScannableItemInfo item)
	{
		String output = "";
		if (item != null)
			try
			{
				if (whitelist != null && whitelist.contains(item.label))
				{
					item.status = ScanStatus.CLEAN;
				} else
				{
					synchronized (lock)
					{
						try
						{
							output = lookupSignature(item.path);
						} catch (Exception e)
						{
							Log.e(tag, e.getMessage(), e);
						}
					}

					ScanResultParser.parseScanResult(output, item);
					saveResult(item);
				}
			} catch (Exception e)
			{
				Log.e(tag, e.getMessage(), e);
			}
	}

	/**
	 * Wakes any thread waiting on this monitor, then ends the scan only when no task Future
	 * remains set.
	 */
	protected final synchronized void checkScanEnd()
	{
		Log.e(tag, "checkEnd");

		notifyAll();

		if ((mainFuture == null) && (workerFuture == null) && (mediumBatchFuture == null)
		        && (largeBatchFuture == null))
		{
			try
			{
				if (!cancelled)
					stop(2);
				queue.clear();
			} catch (Exception e)
			{
				Log.e(tag, e.getMessage(), e);
			}
		}
	}

	public abstract void saveResult(ScannableItemInfo item);

	protected final void loadWhitelist()
	{
		whitelist = SafeListHelper.getSafeListPackageNames(context);
	}

	/**
	 * Each Future field is filled only while it is null, so repeated calls start at most one task
	 * per field. This gives one worker for up to 5 queued items, two for 6 to 30 and three above
	 * 30. Example: with 31 queued and none running, all three start.
	 */
	protected final synchronized void submitWorkers()
	{
		if (this.workerFuture == null)
		{
			this.workerFuture = executor.submit(new ScanWorker()
			{
				@Override
				final void clearFuture()
				{
					workerFuture = null;
				}
			});
		}
		if ((this.queue.size() > 5) && (this.mediumBatchFuture == null))
		{
			this.mediumBatchFuture = this.executor.submit(new ScanWorker()
			{
				@Override
				final void clearFuture()
				{
					mediumBatchFuture = null;
				}
			});
		}
		if ((this.queue.size() > 30) && (this.largeBatchFuture == null))
		{
			this.largeBatchFuture = this.executor.submit(new ScanWorker()
			{
				@Override
				final void clearFuture()
				{
					largeBatchFuture = null;
				}
			});
		}
	}

	/**
	 * Each subclass clears only its own Future field, and that null field is how checkScanEnd
	 * learns this task has ended.
	 */
	abstract class ScanWorker implements Runnable
	{
		@Override
		public void run()
		{
			try
			{
				cancelled = false;

				// The loop ends when the thread is interrupted, when no active callback remains,
				// or when the queue is empty; a worker exits rather than waiting for more items.
				while ((!Thread.interrupted()) && (hasActiveCallbacks()))
				{
					ScannableItemInfo item = null;
					synchronized (AbstractScanner.this)
					{
						if (queue.isEmpty())
							break;

						item = (ScannableItemInfo) queue.remove(0);

						// Threads waiting on the scanner are woken once fewer than 10 items remain
						// queued.
						if (queue.size() < 10)
							AbstractScanner.this.notifyAll();
					}

					if (item != null)
					{
						scanItem(item);
						onItemScanned(item);

						Thread.sleep(30);
					}
				}
			} catch (Exception e)
			{
				Log.e(tag, e.getMessage(), e);
			} finally
			{
				// Clearing the Future, checking for the end and updating running all happen under
				// the monitor, so they cannot interleave with another task's exit.
				synchronized (AbstractScanner.this)
				{
					clearFuture();
					checkScanEnd();
					// Only the last task to end leaves the scanner not running.
					if ((mainFuture == null) && (workerFuture == null) && (mediumBatchFuture == null)
					        && (largeBatchFuture == null))
						running = false;
				}
			}
		}

		abstract void clearFuture();
	}
}
