/*
 * A single shared registry that keeps keyed objects in two maps, one for active tasks and one for
 * suspended tasks. suspendTask and resumeTask move an entry between them under the same key. Both
 * return false when the key is absent from the source map. The getters return the live maps
 * themselves. Map access has no locking; only creation of the instance is guarded.
 * AppRecommendAdapter queries containsTask with a link URL.
 */
package unnamed;

import java.util.HashMap;

public class TaskRegistry<T> {
	private static TaskRegistry instance;
	private HashMap<String, T> idleTasks = new HashMap<String, T>();
	private HashMap<String, T> tasks = new HashMap<String, T>();
	private HashMap<String, T> suspendedTasks = new HashMap<String, T>();

	/**
	 * Returns a raw-typed instance, so the element type is unchecked at each caller; the double
	 * null check keeps concurrent first calls to one instance.
	 */
	public static TaskRegistry getInstance() {
		if (instance == null) {
			synchronized (TaskRegistry.class) {
				if (instance == null) {
					instance = new TaskRegistry<>();
				}
			}
		}
		return instance;
	}

	private TaskRegistry() {
	}

	public HashMap<String, T> getTasks() {
		return tasks;
	}

	public T getTask(String key) {
		return tasks.get(key);
	}

	public void putTask(String key, T value) {
		tasks.put(key, value);
	}

	public T removeTask(String key) {
		return tasks.remove(key);
	}

	public boolean isEmpty() {
		return tasks.isEmpty();
	}

	public boolean containsTask(String key) {
		return tasks.containsKey(key);
	}

	/**
	 * Suspended Tasks
	 */
	public HashMap<String, T> getSuspendedTasks() {
		return suspendedTasks;
	}

	public T getSuspendedTask(String key) {
		return suspendedTasks.get(key);
	}

	public void putSuspendedTask(String key, T value) {
		suspendedTasks.put(key, value);
	}

	public T removeSuspendedTask(String key) {
		return suspendedTasks.remove(key);
	}

	/**
	 * Moving overwrites any suspended entry already stored under the same key, following
	 * HashMap.put.
	 */
	public boolean suspendTask(String key) {
		T task = removeTask(key);
		if (task == null) {
			return false;
		} else {
			putSuspendedTask(key, task);
			return true;
		}
	}

	/**
	 * Moves the entry back into the active map, overwriting any active entry with the same key.
	 */
	public boolean resumeTask(String key) {
		T task = removeSuspendedTask(key);
		if (task == null) {
			return false;
		} else {
			putTask(key, task);
			return true;
		}
	}
}
