/*
 * Keeps a shared list of objects whose GL setup is put off; constructors register themselves, and
 * initializePending later initializes each one not yet initialized and returns how many it did,
 * all under the list's lock.
 */
package hl.productor.fxlib;

import java.util.Vector;

public class InitRegistry {

	public static Vector<Initializable> registry=new Vector<Initializable>();
	
	public static int register(Initializable i)
	{
		synchronized (registry) {
			registry.add(i);
			return registry.size();
		}
	}

	public static void clearAll() {
		if(registry!=null)
			registry.clear();
	}
	
	public static int initializePending()
	{
		synchronized (registry) {
			int num=registry.size();
			int count=0;
			for(int i=0;i<num;i++)
			{
				Initializable r=registry.get(i);
				if(!r.isInitialized())
				{
					r.initialize();
					count++;
				}
			}
			
			return count;
		}
	}
	
	
}
