package Gix.android.game;

import java.util.ArrayList;

/**
 * Reuses objects: newObject hands back a freed one when there is one, otherwise a new one from the
 * factory. At most maxSize freed objects are kept. Not locked: callers synchronize.
 */
public class Pool<T> {
	public interface PoolObjectFactory<T> {
		T createObject();
	}

	private final PoolObjectFactory<T> factory;
	private final int maxSize;
	private ArrayList<T> freeObjects;

	public Pool(PoolObjectFactory<T> factory, int maxSize){
		this.factory = factory;
		this.maxSize = maxSize;
		this.freeObjects = new ArrayList<T>(maxSize);
	}

	public T newObject(){
		if(freeObjects == null || freeObjects.size() == 0){
			return factory.createObject();
		}
		return freeObjects.remove(freeObjects.size() - 1);
	}

	public void free(T object){
		if(freeObjects != null && freeObjects.size() < maxSize){
			freeObjects.add(object);
		}
	}

	public void Dispose(){
		if(freeObjects != null){
			freeObjects.clear();
		}
		freeObjects = null;
	}
}
