package com.melnenix.cognos;

import com.cognos.CAM_AAA.authentication.IQuery;
import com.cognos.CAM_AAA.authentication.UnrecoverableException;

import java.util.List;

/**
 * An object of the namespace whose children can be searched.
 * 
 * @param <T>
 *            The type of the children.
 */
public interface ISearchableContainer<T> {
    /**
     * Search the children of this container.
     * 
     * @param visa
     *            The visa of the requester.
     * @param query
     *            Search criteria.
     * @param userDAO
     *            The UserDAO to search with.
     * @return The children.
     */
    List<? extends T> searchChildren(MelnenixVisa visa, IQuery query, UserDAO userDAO) throws UnrecoverableException;
}
