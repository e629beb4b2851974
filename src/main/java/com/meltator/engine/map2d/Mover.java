package com.meltator.engine.map2d;

/**
 * A mover that can be used to search against the iterface of the tile map for
 * the search context it's passed. 
 *
 */
public interface Mover {

}
