/*
 * A Gson TypeToken subclass that captures List<String>, so the generic type can still be read at
 * runtime despite erasure.
 */
package com.ixtafen.color.diamond.superui.activity

import com.google.gson.reflect.TypeToken

class StringListTypeC:TypeToken<List<String>>()
