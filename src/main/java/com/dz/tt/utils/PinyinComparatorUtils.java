/*
 * Orders Variety items by their index string: "@" sorts before every other index, "#" after every
 * other, and all other pairs use String.compareTo.
 */
package com.dz.tt.utils;

import com.dz.tt.model.Variety;

import java.util.Comparator;

public class PinyinComparatorUtils implements Comparator<Variety> {  
    //定义排序规则  
    @Override
    public int compare(Variety o1, Variety o2) {  
        //让 # 排在所有bean 的后面  
        if (o1.getIndex().equals(o2.getIndex())) {
            // Equal indexes return 0 first, so two "#" items or two "@" items tie.
            return 0;
        }else if (o1.getIndex().equals("@")||o2.getIndex().equals("#")) {  
            return -1;  
        }else if(o1.getIndex().equals("#")||o2.getIndex().equals("@")){  
            return 1;  
        }else{  
            //使用string类型的比较器  
            return o1.getIndex().compareTo(o2.getIndex());  
        }  
    }  
      
}
