/*
 * Turns configured condition fields into a query-string fragment of request parameters. For each
 * entry in conditions, the key is matched against field names and the value is used as the
 * parameter name. A field's comma-separated value becomes one '&name=value' pair per token, or
 * year, month and day pairs for the date format.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

public class DrsumRS24SetConditionItemAction extends DefaultSetConditionItemAction{

	@Override
	public String run(ConditionField[] conditionfields, Map conditions ) throws Exception {

		boolean isSetting = false;
		StringBuilder builderURL = new StringBuilder();

		Set keyset = conditions.keySet();
		Iterator iterator = keyset.iterator();

		while(iterator.hasNext()){

			String key = (String)iterator.next();
			String paramName = (String)conditions.get(key);

			// A null or blank parameter name aborts the whole build.
			if(paramName == null || paramName.trim().equalsIgnoreCase("")){
				throw new DrsumException(Messages.getString("msg.error.invalid.item", new String[]{paramName}));
			}

			for(ConditionField field : conditionfields){
				String conditionName = field.getName();
				// Only non-empty names are trimmed; a null name stays null and matches no key.
				conditionName = (conditionName != null && !conditionName.equals("")) ? conditionName.trim() : field.getName();
				if(key.equals(conditionName)){
					String cValue = field.getValue();
					String cFormatType =  field.getType();
					String isJapanese =  field.getIsjapanese();
					boolean japaneseUse = false;
					if(DrsumReaderConstants.KEY_USE_JAPANESE.equals(isJapanese)){
						japaneseUse = true;
					}
					if(cValue == null || cValue.trim().equalsIgnoreCase("")){
						//값을 지정하지 않은 것은 그냥 다음 Item으로...
					}else{
						//해당 Item의 값을 ","로 구분해서 구분시킴.
						StringTokenizer tokenizer = new StringTokenizer(cValue, ",");
						if(cFormatType.equals(DrsumReaderConstants.KEY_DATA_FORMATE)){
							//여기서 토큰의 갯수가 3의 배수가 아닐 경우 날짜 parameter를 생성하지 못함
							if(tokenizer.countTokens()%3 != 0 ){
								throw new DrsumException(Messages.getString("msg.error.invalid.item.count", new String[]{conditionName}));
							}else{
								int k = 0;
								while(tokenizer.hasMoreTokens()){
									String token = tokenizer.nextToken();
									token = token.trim(); //前の空白は除去すべき
									switch(k%3){
										case 0:
											builderURL.append ("&").append(paramName).append("y=").append(token);
											k++;
											break;
										case 1:
											builderURL.append ("&").append(paramName).append("m=").append(token);
											k++;
											break;
										case 2:
											builderURL.append("&").append (paramName).append("d=").append(token);
											k++;
											break;
									}
								}
								isSetting = true;
							}
						}else{
							while(tokenizer.hasMoreTokens()){
								String token = tokenizer.nextToken();
								token = token.trim(); //前の空白は除去すべき
								if(japaneseUse){
									// Tokens are URL-encoded in MS932 only when the field's flag
									// equals KEY_USE_JAPANESE; other tokens are appended as they
									// are.
									token = URLEncoder.encode(token, "MS932");
								}
								builderURL.append ("&").append(paramName).append("=").append(token);
								isSetting = true;
							}
						}
					}
				}
			}
			// A key that produced no pair still sends the parameter twice with empty values, as in
			// '&p=&p='. The flag is then reset for the next key.
			if(!isSetting){
				builderURL.append("&").append(paramName).append("=").append("&").append(paramName).append("=");
			}
			isSetting = false;
		}

		return builderURL.toString();

	}

}
