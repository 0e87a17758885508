/*
 * Abstract base for records that serialize themselves to bytes, with equality and hashing keyed on
 * getId().
 */
package cn.com.prinofen.javacore.v11.models;

import java.io.IOException;

public abstract class BaseDataElement
{

	public abstract byte[] externalize() throws IOException;

	public abstract String getId();

	public boolean equals(Object obj)
	{
		// Equal only for the same runtime class and equal non-null ids; a null id never equals
		// anything, not even itself.
		if ((obj == null) || (!obj.getClass().equals(this.getClass())) || (getId() == null))
		{
			return false;
		}

		BaseDataElement des = (BaseDataElement)obj;
		return (getId().equals(des.getId()));
	}

	public int hashCode()
	{
		// A null id hashes to the clock, so the value changes between calls.
		return (getId() != null) ? getId().hashCode() : (int)System.currentTimeMillis();
	}

}
