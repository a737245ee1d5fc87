package com.zenlatix.ds.dp.share.adapter.auth;

public interface AuthorizedBlock<T> {
	/**
	 * 인증 token 이 필요한 작업 블럭 
	 * 
	 * @param accessToken 인증 token
	 * @return 상태 code 와 결과를 담은 Result.
	 * @throws java.lang.Exception 작업 중 예외가 발생할수 있다.
	 */
	public Result<T> execute(AccessToken accessToken) throws Exception;
	
	/**
	 * Pairs a status code with the block's result, which may be null.
	 */
	public interface Result<T> {
		int getStatusCode(); 
		T getResult();
	}	
}
