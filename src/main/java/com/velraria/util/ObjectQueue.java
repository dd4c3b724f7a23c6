/*
 * First-in order holds when items are added with addItem, which appends, and taken with
 * removeFirstItem, which drops the head. The list is created in the constructor and never
 * replaced.
 */
package com.velraria.util;

import java.util.LinkedList;

/**
 * Simple queue container backed by a linked list
 */
public final class ObjectQueue
{
    private LinkedList items;

    public ObjectQueue()
    {
        items = new LinkedList();
    }

    public final Object getItem(int num)
    {
        if ( items != null )
        {
            // An index outside 0..size()-1 throws IndexOutOfBoundsException, unlike
            // removeFirstItem.
            return items.get(num);
        }
        else
        {
            return null;
        }
    }

    public final boolean removeFirstItem()
    {
        boolean success = false;
        if ( items != null )
        {
            try
            {
                // On an empty queue the exception is swallowed and false is returned.
                items.remove(0);
                success = true;
            }
            catch (IndexOutOfBoundsException ex)
            {
            }
        }
        return success;
    }

    public final boolean addItem(Object obj)
    {
        boolean success = false;
        if ( items != null )
        {
            success = items.add(obj);
        }
        return success;
    }

    public final void clear()
    {
        if ( items != null )
        {
            items.clear();
        }
    }

    public final int size()
    {
        if ( items != null )
        {
            return items.size();
        }
        else
        {
            return 0;
        }
    }
}
