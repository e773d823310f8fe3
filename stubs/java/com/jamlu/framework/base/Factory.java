// Stand-in for the jamlu framework's Factory: what a presenter factory makes.
package com.jamlu.framework.base;

public interface Factory<T> {
    T create();
}
