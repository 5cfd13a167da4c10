/*
 * Maps one Input value to an Output value through a single get call.
 */
package com.quasatro.core.interfaces;

public interface Provider<Input,Output> {

    Output get(Input input);

}
