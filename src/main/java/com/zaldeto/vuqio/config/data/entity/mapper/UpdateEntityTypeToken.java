/*
 * Supplies the UpdateEntity type to Gson through the same TypeToken subclassing pattern the mapper
 * uses.
 */
package com.zaldeto.vuqio.config.data.entity.mapper;

import com.zaldeto.vuqio.config.data.entity.UpdateEntity;
import com.google.gson.reflect.TypeToken;

class UpdateEntityTypeToken extends TypeToken<UpdateEntity>{
    
	UpdateEntityTypeToken(){
		
	}
}
