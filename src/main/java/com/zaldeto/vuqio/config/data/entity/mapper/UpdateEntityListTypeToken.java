/*
 * Subclassing TypeToken with List<UpdateEntity> records the full generic list type, which Gson
 * reads back through getType.
 */
package com.zaldeto.vuqio.config.data.entity.mapper;

import com.zaldeto.vuqio.config.data.entity.UpdateEntity;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class UpdateEntityListTypeToken extends TypeToken<List<UpdateEntity>>{
    
    UpdateEntityListTypeToken(){
        
    }
}
