package com.rentabex;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

public class SoftMemoryCache extends AbstractMap {
	/**
	 * Hard links to most recently used objects to prevent them from being
	 * collected by the garbage collector.
	 * */
	private final LinkedList strongRefs;
	/**
	 * Reference queue for cleared SoftEntries
	 * */
	private final ReferenceQueue referenceQueue;
	/**
	 * The hashmap.
	 * */
	private final Map entries;
	private final int maxStrongRefs;

	public SoftMemoryCache() {
		this(100);
	}

	public SoftMemoryCache(int maxStrongRefs) {
		entries = new HashMap();
		strongRefs = new LinkedList();
		referenceQueue = new ReferenceQueue();
		this.maxStrongRefs = maxStrongRefs;
	}

	/**
	 * See if some SoftEntries have been freed by the garbage collector. If this
	 * is the case, we remove them from the cache proper.
	 * */
	private void purgeCollected() {
		SoftEntry e;
		while ((e = (SoftEntry) referenceQueue.poll()) != null) {
			Object key = SoftEntry.getKey(e);
			if (entries.get(key) == e)
				entries.remove(key);
		}
	}

	@Override
	public void clear() {
		strongRefs.clear();
		//purge all collected
		purgeCollected();
		//remove all from the cache
		entries.clear();
	}

	@Override
	public Set entrySet() {
		throw new UnsupportedOperationException();
	}

	@Override
	public Object get(Object key) {
		SoftEntry value = (SoftEntry) entries.get(key);
		if (value != null) {
			Object unwrapped = value.get();
			if (unwrapped == null) {
				entries.remove(key);
			} else {
				strongRefs.addFirst(unwrapped);
				if (strongRefs.size() > maxStrongRefs)
					strongRefs.removeLast();
			}
			return unwrapped;
		} else {
			return null;
		}
	}

	@Override
	public Object put(Object key, Object value) {
		purgeCollected();
		SoftEntry previous = (SoftEntry) entries.put(key, new SoftEntry(value, key, referenceQueue));
		return previous == null ? null : previous.get();
	}

	@Override
	public int size() {
		purgeCollected();
		return entries.size();
	}

	/**
	 * The actual soft reference class which handles referent removal together
	 * with the {@link SoftMemoryCache} parent reference.
	 * */
	private static class SoftEntry extends SoftReference {
		private final Object key;

		public SoftEntry(Object value, Object key, ReferenceQueue referenceQueue) {
			super(value, referenceQueue);
			this.key = key;
		}

		static Object getKey(SoftEntry e) {
			return e.key;
		}
	}
}
