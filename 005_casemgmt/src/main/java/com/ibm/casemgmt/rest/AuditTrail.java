/*
 * Builds per-thread, tab-separated log lines and keeps the most recent finished lines in one
 * shared ring buffer. A thread calls init to start a line with a timestamp, its thread name and a
 * message, then append to add fields, then print to close the line with the elapsed milliseconds
 * and store it. cancel makes append and print do nothing on that thread until its next init. The
 * ring holds 500 lines at first, and its synchronized methods let all threads add to it, resize
 * it, dump it or clear it.
 */
package com.ibm.casemgmt.rest;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

public class AuditTrail
{
	/**
	 * Per-thread message buffer and date formatter, and the shared circular buffer that holds all of the messages
	 */

	private static final LocalLogClass LOCAL_BUF = new LocalLogClass();
	private static final LocalSimpleDateFormatClass LOCAL_DATE_FORMATTER = new LocalSimpleDateFormatClass();
	private static final CircularBuffer AUDIT_BUFFER = new CircularBuffer(500);

	public static void cancel()
	{
		LOCAL_BUF.cancel();
	}

	public static void init(String msg)
	{
		LOCAL_BUF.reset();
		// Each thread formats with its own SimpleDateFormat, because one shared instance is not
		// safe to use from several threads at once.
		append( ((SimpleDateFormat) LOCAL_DATE_FORMATTER.get()).format(new Date()));
		append( Thread.currentThread().getName() );
		append(msg);
	}

	public static void append(String msg)
	{
		if (!LOCAL_BUF.isCanceled() )
		{
			StringBuffer buf  = (StringBuffer) LOCAL_BUF.get();
			buf.append(msg).append( "\t" );
		}
	}

	public static void print(String msg)
	{
		if (!LOCAL_BUF.isCanceled() )
		{
			StringBuffer buf  = (StringBuffer) LOCAL_BUF.get();
			// For example, a 35 ms gap gives a line ending "msg\t35ms", with no tab after it.
			buf.append(msg).append( "\t" ).append( LOCAL_BUF.elapsed() ).append( "ms" );
			String s = buf.toString();
			AUDIT_BUFFER.add(s);
			// Emptying the builder lets the next append start a new line, but elapsed still counts
			// from the last init.
			buf.setLength(0);
		}
	}

	public static void dumpBuffer( StringBuffer buf )
	{
		AUDIT_BUFFER.dump(buf);
	}


	public static void setBufferSize(int size)
	{
		// Only the upper end is capped here.
		if (size > 10000) size=10000;
		AUDIT_BUFFER.setSize(size);
	}


	public static void clearBuffer()
	{
		AUDIT_BUFFER.clear();
	}


	private static class LocalLogClass extends ThreadLocal
	{
		/**
		 * Start time and cancel flag sit in their own thread locals; a thread that never called
		 * reset or cancel has a null flag, which isCanceled treats as not canceled.
		 */
		private final ThreadLocal<Long> start = new ThreadLocal<Long>();
		private final ThreadLocal<Boolean> canceled = new ThreadLocal<Boolean>();

		@Override
		public Object initialValue()
		{
			// Runs on a thread's first get, so a thread that prints without init measures from its
			// first append or print.
			start.set(System.currentTimeMillis());
			return new StringBuffer();
		}

		public void reset()
		{
			start.set(System.currentTimeMillis());
			canceled.set(Boolean.FALSE);
			((StringBuffer) get()).setLength(0);
		}

		public long elapsed()
		{
			return System.currentTimeMillis()-start.get();
		}

		public void cancel()
		{
			canceled.set(Boolean.TRUE);
			((StringBuffer) get()).setLength(0);
		}

		public boolean isCanceled()
		{
			return Boolean.TRUE.equals(canceled.get());
		}

	}

	private static class LocalSimpleDateFormatClass extends ThreadLocal
	{
		@Override
		public Object initialValue()
		{
			return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		}
	}




	private static class CircularBuffer
	{
		/**
		 * msgs always has max slots; start indexes the oldest line, end the newest (-1 when
		 * empty), and nItems never exceeds max.
		 */
		private String msgs[];
		int start;
		int end;
		int max;
		int nItems;

		private void reset(int newMax, boolean alloc)
		{
			max = newMax;

			if (alloc)
				msgs = new String[max];
			else
			{
				for (int i=0; i<max; i++)
					msgs[i] = null;
			}

			start = 0;
			end = -1;
			nItems = 0;
		}

		protected synchronized void setSize(int newMax)
		{
			if (max == newMax) return;

			// If the new size is larger, and we have NOT yet filled up the
			// buffer, then we just grow the array and keep the items in place

			if (max < newMax && nItems < max)
			{
				msgs = Arrays.copyOf(msgs, newMax);
				max = newMax;
				return;
			}

			// OK we are shrinking or we have overflowd. Make a copy of the buffer
			// and re-add the items to the end of the new buffer.

			Iterator<String> iter = iterator();
			// The snapshot must be taken first, because reset replaces the array.
			reset(newMax,true);

			// Re-adding oldest first into a smaller ring keeps only the newest newMax lines; for
			// example, 500 lines into 100 slots keeps the last 100.
			while (iter.hasNext())
				add( iter.next());

		}

		protected CircularBuffer(int max)
		{
			reset(max,true);
		}

		protected synchronized void add(String s)
		{
			nItems++;

			if (nItems > max)
				nItems = max;

			// Adjust the end pointer

			end++;

			if (end >= max)
				end = 0;

			// Adjust the start pointer
			if (nItems == max)
				start = end+1;

			if (start >= max)
				start = 0;

			msgs[end] = s;
		}

		private Iterator<String> iterator()
		{
			// Copies lines oldest first into a Vector, so callers walk a snapshot; the only
			// caller, setSize, is synchronized.
			Vector<String> V = new Vector<String>(nItems);

			int k=start;
			for (int i=0; i<nItems; i++)
			{
				V.add( msgs[k] );
				k++;
				k = (k >= max ? 0 : k);
			}

			return V.iterator();
		}

		protected synchronized void dump(StringBuffer buf)
		{
			int k=start;
			for (int i=0; i<nItems; i++)
			{
				buf.append(msgs[k]).append( "\n");
				k++;
				k = (k >= max ? 0 : k);
			}
		}

		protected synchronized void clear()
		{
			// Keeps the same array and nulls each slot instead of reallocating it.
			reset(max,false);
		}

	}


}
