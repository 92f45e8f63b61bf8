package com.caldazo.sm.sqm.util;

/**
 * A pool of at most <code>size</code> reusable objects kept in a ring: allocate hands out the
 * oldest released one (or a new one while fewer than size were made), release puts one back.
 * When all are out, allocate waits for a release, at most <code>threshold</code> seconds, and
 * then makes one more through the creator; release drops what the full ring can not hold.
 */
public final class RingBuffer {

	/**
	 * Makes the pooled objects.
	 */
	public interface Creator {
		Object create();
	}

	private final Object[] ring;
	private final long waitMillis;
	private final Creator creator;
	private int head = 0;
	private int free = 0;
	private int created = 0;

	public RingBuffer(int size, int threshold, Creator creator) {
		this.ring = new Object[size];
		// A threshold of 0 gives wait(0), which has no time limit and waits until a release.
		this.waitMillis = threshold * 1000L;
		this.creator = creator;
	}

	public synchronized Object allocate() {
		if (free == 0 && created < ring.length) {
			created++;
			return creator.create();
		}
		if (free == 0) {
			try {
				wait(waitMillis);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			if (free == 0) {
				return creator.create();
			}
		}
		Object o = ring[head];
		ring[head] = null;
		head = (head + 1) % ring.length;
		free--;
		return o;
	}

	public synchronized void release(Object o) {
		if (free == ring.length) {
			return;
		}
		// The free objects sit from head to head + free - 1, wrapping round; with size 4, head 3
		// and free 2 the released one goes to slot 1.
		ring[(head + free) % ring.length] = o;
		free++;
		notify();
	}
}
