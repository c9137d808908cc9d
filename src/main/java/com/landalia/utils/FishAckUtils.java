/*
 * Maps a command code to the ACK code of the block it belongs to. Each block spans the 1000 values
 * just below an idOffset constant from SequenceIds. Branches are tested top to bottom and the
 * first match wins. Anything outside every listed block gives -1.
 */
package com.landalia.utils;

import com.p2p.core.c.MessageCodes.SequenceIds;

public class FishAckUtils {

	/*
	 * 获取要返回ACK的cmd
	 */
	public static int getACKCmd(int cmd) {
		// The range is half-open, [offset-1000, offset). For example, idOffset101000 - 1 maps to
		// idOffset101000, and idOffset101000 - 1000 does too. A cmd equal to idOffset101000 itself
		// is not in this range.
		if(cmd<SequenceIds.idOffset101000&&cmd>=SequenceIds.idOffset101000-1000){
			return SequenceIds.idOffset101000;
		}else if(cmd<SequenceIds.idOffset102000&&cmd>=SequenceIds.idOffset102000-1000){
			return SequenceIds.idOffset102000;
		}else if(cmd<SequenceIds.idOffset103000&&cmd>=SequenceIds.idOffset103000-1000){
			return SequenceIds.idOffset103000;
		}else if(cmd<SequenceIds.idOffset104000&&cmd>=SequenceIds.idOffset104000-1000){
			return SequenceIds.idOffset104000;
		}else if(cmd<SequenceIds.idOffset105000&&cmd>=SequenceIds.idOffset105000-1000){
			return SequenceIds.idOffset105000;
		}else if(cmd<SequenceIds.idOffset106000&&cmd>=SequenceIds.idOffset106000-1000){
			return SequenceIds.idOffset106000;
		}else if(cmd<SequenceIds.idOffset107000&&cmd>=SequenceIds.idOffset107000-1000){
			return SequenceIds.idOffset107000;
		}else if(cmd<SequenceIds.idOffset108000&&cmd>=SequenceIds.idOffset108000-1000){
			return SequenceIds.idOffset108000;
		}else if(cmd<SequenceIds.idOffset109000&&cmd>=SequenceIds.idOffset109000-1000){
			// No branch names idOffset110000, so the checks go straight from idOffset109000 to
			// idOffset111000.
			return SequenceIds.idOffset109000;
		}else if(cmd<SequenceIds.idOffset111000&&cmd>=SequenceIds.idOffset111000-1000){
			return SequenceIds.idOffset111000;
		}else if(cmd<SequenceIds.idOffset112000&&cmd>=SequenceIds.idOffset112000-1000){
			return SequenceIds.idOffset112000;
		}else if(cmd<SequenceIds.idOffset113000&&cmd>=SequenceIds.idOffset113000-1000){
			return SequenceIds.idOffset113000;
		}else if(cmd<SequenceIds.idOffset114000&&cmd>=SequenceIds.idOffset114000-1000){
			return SequenceIds.idOffset114000;
		}else if(cmd<SequenceIds.idOffset115000&&cmd>=SequenceIds.idOffset115000-1000){
			return SequenceIds.idOffset115000;
		}else if(cmd<SequenceIds.idOffset116000&&cmd>=SequenceIds.idOffset116000-1000){
			return SequenceIds.idOffset116000;
		}else if(cmd<SequenceIds.idOffset117000&&cmd>=SequenceIds.idOffset117000-1000){
			return SequenceIds.idOffset117000;
		}else if(cmd<SequenceIds.idOffset118000&&cmd>=SequenceIds.idOffset118000-1000){
			return SequenceIds.idOffset118000;
		}else if(cmd<SequenceIds.idOffset119000&&cmd>=SequenceIds.idOffset119000-1000){
			return SequenceIds.idOffset119000;
		}else if(cmd<SequenceIds.idOffset120000&&cmd>=SequenceIds.idOffset120000-1000){
			return SequenceIds.idOffset120000;
		}else if(cmd<SequenceIds.idOffset121000&&cmd>=SequenceIds.idOffset121000-1000){
			return SequenceIds.idOffset121000;
		}else if(cmd<SequenceIds.idOffset122000&&cmd>=SequenceIds.idOffset122000-1000){
			return SequenceIds.idOffset122000;
		}else if(cmd<SequenceIds.idOffset123000&&cmd>=SequenceIds.idOffset123000-1000){
			return SequenceIds.idOffset123000;
		}else if(cmd<SequenceIds.idOffset124000&&cmd>=SequenceIds.idOffset124000-1000){
			return SequenceIds.idOffset124000;
		}else {
			// -1 marks a cmd that lies in none of the listed ranges, including values at or above
			// the last offset.
			return -1;
		}
	}
}
