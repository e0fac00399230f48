/*
 * Serves the tenant management service: listing, fetching, saving, registering, approving and
 * deleting tenants, and creating or dropping tenant schemas. Each method builds an APIResult and
 * passes the work to SaasTenantRepository, a SaasTenant domain object or TenantSchemaUtil. Any
 * exception is caught and written into the result with the SaaS tenant error code rather than
 * thrown. Listing depends on TenantContext: portal super users query the database with an
 * approval-status condition, while tenant admins get their own tenants from the context plus each
 * one's children. Registration checks an SMS code held in Redis before the tenant is built.
 */
package com.lc.ibps.saas.provider;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.framework.utils.PageUtil;
import com.lc.ibps.base.saas.constants.TenantApproveStatus;
import com.lc.ibps.base.saas.context.TenantContext;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.cloud.redis.config.AppConfig;
import com.lc.ibps.cloud.redis.utils.RedisUtil;
import com.lc.ibps.cloud.utils.QueryFilterUtil;
import com.lc.ibps.cloud.utils.RequestUtil;
import com.lc.ibps.org.party.persistence.vo.TenantUserRelationVo;
import com.lc.ibps.org.party.repository.PartyEmployeeRepository;
import com.lc.ibps.saas.api.ISaasTenantService;
import com.lc.ibps.saas.domain.SaasTenant;
import com.lc.ibps.saas.persistence.entity.SaasTenantPo;
import com.lc.ibps.saas.repository.SaasTenantRepository;
import com.lc.ibps.saas.thread.TenantSchemaUtil;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.Extension;
import io.swagger.annotations.ExtensionProperty;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * <pre>
 * 描述：租户管理表 提供实现
 * </pre>
 */
@Api(tags = "租户管理", value = "租户管理")
@Service
public class SaasTenantProvider extends GenericProvider implements ISaasTenantService {
	/**
	 * 手机验证码key
	 */
	private static final String MOBILE_KEY = "register_mobile";
	
	/**
	 * Used by register to build the Redis key of the SMS code; its id is swapped for the OAuth
	 * server id in that key.
	 */
	@Autowired
	protected AppConfig appConfig;

    /**
     * Source of tenant queries, child lookups and the SaasTenant domain objects that carry out
     * writes.
     */
    @Resource
    private SaasTenantRepository saasTenantRepository;
    /**
     * Only used by saveUserRelation, through a fresh domain instance.
     */
    @Resource
    private PartyEmployeeRepository partyEmployeeRepository;

	/**
	 * Portal super users get a database query limited to PASSED tenants, and tenant admins get an
	 * in-memory page of their own tenants. Any other caller gets the success message with no data
	 * set.
	 */
	@Override
	@ApiOperation(value = "查询租户列表", notes = "查询租户列表")
	public APIResult<APIPageList<SaasTenantPo>> query(
			@ApiParam(name = "request", value = "传入查询请求json字符串", required = true) @RequestBody(required = true) APIRequest request) {
    	APIResult<APIPageList<SaasTenantPo>> result = new APIResult<APIPageList<SaasTenantPo>>();
		try{
			//1.如果当前上下文是平台所属，只能查询出已审核通过了
			if(TenantContext.isPortalUser() && ContextUtil.isSuper()){
				// The APPROVE_STATUS_ condition is added on top of whatever the request supplies,
				// so this branch stays limited to approved tenants.
				QueryFilter queryFilter = getQueryFilter(request);
				
				//审核状态为通过的
				queryFilter.addFilter("APPROVE_STATUS_", TenantApproveStatus.PASSED.getValue(), QueryOP.EQUAL);
				
				List<SaasTenantPo> list = saasTenantRepository.query(queryFilter);
				APIPageList<SaasTenantPo> pageList = this.getAPIPageList(list);
				result.setData(pageList);
			}
			//2.如果当前是租户管理员，显示其所拥有的租户
			else if(TenantContext.isTenantAdmin()){
				// A null type passes no extra condition to findChildrens, unlike findTenant, which
				// passes "created".
				List<SaasTenantPo> list = findCurrentTenants(null);
				Page page = QueryFilterUtil.getQueryFilterPage(request.getRequestPage());
				// The whole owned list is loaded first and sliced afterwards, with list.size() as
				// the total; with 25 tenants and a page size of 10, all 25 are fetched and only
				// the requested page's slice is returned.
				List<SaasTenantPo> resultList = PageUtil.buildList(list, page.getPageNo(), page.getPageSize(), list.size());
				APIPageList<SaasTenantPo> pageList = this.getAPIPageList(resultList);
				result.setData(pageList);
			}
			// Set after both branches, so a caller matching neither still sees a success message.
			result.setMessage("租户列表查询成功");
		}catch(Exception e){
			this.setExceptionResult(result, StateEnum.ERROR_SAAS_TENANT.getCode(), StateEnum.ERROR_SAAS_TENANT.getText(), e);
		}
		return result;
	}
	
	/**
	 * The relation is saved through a new domain instance from the employee repository; failures
	 * become an error result.
	 */
	@Override
	@ApiOperation(value = "保存企业用户关联", notes = "保存企业用户关联")
	public APIResult<Void> saveUserRelation(
			@ApiParam(name = "tenantUserRelationVo", value = "租户用户关联对象", required = true) @RequestBody(required = true) TenantUserRelationVo tenantUserRelationVo) {
		APIResult<Void> result = new APIResult<Void>();
		try{
			partyEmployeeRepository.newInstance().saveUserRelation(tenantUserRelationVo);
			result.setMessage("保存企业用户关联成功");
		}catch(Exception e){
			this.setExceptionResult(result, StateEnum.ERROR_SAAS_TENANT.getCode(), StateEnum.ERROR_SAAS_TENANT.getText(), e);
		}
		return result;
	}

	/**
	 * Same as the tenant-admin branch of query; portal super users and others get no data here,
	 * only the message.
	 */
	@Override
	@ApiOperation(value = "查询租户列表", notes = "查询租户列表")
	public APIResult<APIPageList<SaasTenantPo>> queryTenant(
			@ApiParam(name = "request", value = "传入查询请求json字符串", required = true) @RequestBody(required = true) APIRequest request) {
    	APIResult<APIPageList<SaasTenantPo>> result = new APIResult<APIPageList<SaasTenantPo>>();
		try{
			//1.如果当前是租户管理员，显示其所拥有的租户
			if(TenantContext.isTenantAdmin()){
				List<SaasTenantPo> list = findCurrentTenants(null);
				Page page = QueryFilterUtil.getQueryFilterPage(request.getRequestPage());
				List<SaasTenantPo> resultList = PageUtil.buildList(list, page.getPageNo(), page.getPageSize(), list.size());
				APIPageList<SaasTenantPo> pageList = this.getAPIPageList(resultList);
				result.setData(pageList);
			}
			result.setMessage("租户列表查询成功");
		}catch(Exception e){
			this.setExceptionResult(result, StateEnum.ERROR_SAAS_TENANT.getCode(), StateEnum.ERROR_SAAS_TENANT.getText(), e);
		}
		return result;
	}


	/**
	 * Unpaged list of the admin's tenants and their "created" children, minus the tenant named by
	 * sourceTenantId.
	 */
	@Override
	@ApiOperation(value = "查询租户列表-不分页", notes = "查询租户列表-不分页")
	public APIResult<List<SaasTenantPo>> findTenant(
			@ApiParam(name = "request", value = "传入查询请求json字符串", required = true) @RequestBody(required = true) APIRequest request) {
		APIResult<List<SaasTenantPo>> result = new APIResult<List<SaasTenantPo>>();
		try{
			//1.如果当前是租户管理员，显示其所拥有的租户
			if(TenantContext.isTenantAdmin()){
				// If the request has no sourceTenantId this is presumably null, and then equals
				// never matches, so nothing is removed.
				String sourceTenantId= RequestUtil.getString(request, "sourceTenantId");
				List<SaasTenantPo> list = findCurrentTenants("created") ;
				// Iterator.remove is used because removing from the list during a for-each loop
				// would throw ConcurrentModificationException; every entry with the matching id is
				// dropped, including repeats.
				Iterator<SaasTenantPo> ite = list.iterator();
				while(ite.hasNext()){
					if(ite.next().getId().equals(sourceTenantId)){
						ite.remove();
					}
				}
				result.setData(list);
			}
			result.setMessage("租户列表查询成功");
		}catch(Exception e){
			this.setExceptionResult(result, StateEnum.ERROR_SAAS_TENANT.getCode(), StateEnum.ERROR_SAAS_TENANT.getText(), e);
		}
		return result;
	}

	/**
	 * 找出当前的租户列
	 * 1.某个父的子租户
	 * 2.当前我拥有的租户
	 * @param type 传给子租户查询的条件
	 * @return 当前拥有的租户及其子租户
	 */
	private List<SaasTenantPo> findCurrentTenants(String type){
		List<SaasTenantPo> result = new ArrayList<SaasTenantPo>();
		Object tenants = TenantContext.getTenants();
		// The context holds an untyped Object, so it is written to JSON and read back to get typed
		// SaasTenantPo entries.
		List<SaasTenantPo> curentTenants = JacksonUtil.getDTOList(JacksonUtil.toJsonString(tenants), SaasTenantPo.class);
		// A null or empty context yields an empty list, never null, so callers can take size() and
		// iterate safely.
		if(BeanUtils.isNotEmpty(curentTenants)){
			for(SaasTenantPo po:curentTenants){
				//过滤掉平台
				if("-999".equals(po.getId())){
					continue;
				}
				result.add(po);
				//找出所有子租户
				List<SaasTenantPo> childrens = saasTenantRepository.findChildrens(po.getId(), type);
				if(BeanUtils.isNotEmpty(childrens))result.addAll(childrens);
			}
		}
		return result;
	}

	/**
	 * Portal super users see tenants whose approval status is anything but PASSED; other callers
	 * get neither data nor a message.
	 */
	@Override
	@ApiOperation(value = "查询待审核租户列表", notes = "查询待审核租户列表")
	public APIResult<APIPageList<SaasTenantPo>> queryWait(
			@ApiParam(name = "request", value = "传入查询请求json字符串", required = true) @RequestBody(required = true) APIRequest request) {
    	APIResult<APIPageList<SaasTenantPo>> result = new APIResult<APIPageList<SaasTenantPo>>();
		try{
			//1.如果当前上下文是平台所属，只能查询出未审核通过的
			if(TenantContext.isPortalUser() && ContextUtil.isSuper()){
				QueryFilter queryFilter = getQueryFilter(request);
				//过滤掉已审核通过的租户
				queryFilter.addFilter("APPROVE_STATUS_", TenantApproveStatus.PASSED.getValue(), QueryOP.NOTIN);
				
				List<SaasTenantPo> list = saasTenantRepository.query(queryFilter);
				APIPageList<SaasTenantPo> pageList = this.getAPIPageList(list);
				result.setData(pageList);
				// Unlike query, the message is set only inside the branch.
				result.setMessage("租户列表查询成功");
			}
		}catch(Exception e){
			this.setExceptionResult(result, StateEnum.ERROR_SAAS_TENANT.getCode(), StateEnum.ERROR_SAAS_TENANT.getText(), e);
		}
		return result;
	}

	/**
	 * Tenant filtering is switched off so a tenant can be looked up by id whatever the current
	 * tenant context.
	 */
	@Override
	@ApiOperation(value = "获取租户信息", notes = "获取租户信息")
	public APIResult<SaasTenantPo> get(
			@ApiParam(name = "id", value = "id", required = true) @RequestParam(required = true) String id) {
    	APIResult<SaasTenantPo> result = new APIResult<SaasTenantPo>();
		try {
			// Must be paired with clearIgnore in finally, so the ignore flag does not stay in
			// effect after this call, even when the lookup throws.
			TenantContext.ignore();
			SaasTenantPo po = saasTenantRepository.get(id);
			result.setData(po);
			result.setMessage("租户查询成功");
		} catch (Exception e) {
			this.setExceptionResult(result, StateEnum.ERROR_SAAS_TENANT.getCode(), StateEnum.ERROR_SAAS_TENANT.getText(), e);
		}finally{
			//恢复租户过滤
			TenantContext.clearIgnore();
		}
		return result;
	}
	
	/**
	 * Same ignore and restore pattern as get, so passed tenants from every tenant are returned,
	 * not just the current one.
	 */
	@Override
	@ApiOperation(value = "获取所有审核通过且创建空间的企业信息", notes = "获取所有审核通过且创建空间的企业信息")
	public APIResult<List<SaasTenantPo>> findAllPassed() {
    	APIResult<List<SaasTenantPo>> result = new APIResult<List<SaasTenantPo>>();
		try {
			TenantContext.ignore();
			List<SaasTenantPo> pos = saasTenantRepository.findAllPassed();
			result.setData(pos);
			result.setMessage("租户查询成功");
		} catch (Exception e) {
			this.setExceptionResult(result, StateEnum.ERROR_SAAS_TENANT.getCode(), StateEnum.ERROR_SAAS_TENANT.getText(), e);
		}finally{
			//恢复租户过滤
			TenantContext.clearIgnore();
		}
		return result;
	}
	
	/**
	 * The posted PO is wrapped in a domain object whose save performs the persistence.
	 */
	@Override
	@ApiOperation(value = "保存租户", notes = "保存租户" , extensions = { @Extension( properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") } ) })
	public APIResult<Void> save(
			@ApiParam(name = "saasTenantPo", value = "租户po", required = true) @RequestBody(required = true) SaasTenantPo saasTenantPo) {
    	APIResult<Void> result = new APIResult<Void>();
		try {
			SaasTenant saasTenant = saasTenantRepository.newInstance(saasTenantPo);
			saasTenant.save();
			result.setMessage("租户保存成功");
		} catch (Exception e) {
			this.setExceptionResult(result, StateEnum.ERROR_SAAS_TENANT.getCode(), StateEnum.ERROR_SAAS_TENANT.getText(), e);
		}
		return result;
	}
	
	/**
	 * Same wrapping as save but runs the domain's createFromApi path.
	 */
	@Override
	@ApiOperation(value = "外部接口调用保存企业", notes = "外部接口调用保存企业" , extensions = { @Extension( properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") } ) })
	public APIResult<Void> createFromApi(
			@ApiParam(name = "saasTenantPo", value = "租户po", required = true) @RequestBody(required = true) SaasTenantPo saasTenantPo) {
    	APIResult<Void> result = new APIResult<Void>();
		try {
			SaasTenant saasTenant = saasTenantRepository.newInstance(saasTenantPo);
			saasTenant.createFromApi();
			result.setMessage("外部接口调用保存企业成功");
		} catch (Exception e) {
			this.setExceptionResult(result, StateEnum.ERROR_SAAS_TENANT.getCode(), StateEnum.ERROR_SAAS_TENANT.getText(), e);
		}
		return result;
	}
	
	/**
	 * The SMS code must match before the tenant is built; a missing or wrong code throws
	 * BaseException, which the catch turns into the error result, so nothing is registered.
	 */
	@Override
	@ApiOperation(value = "租户注册", notes = "租户注册" , extensions = { @Extension( properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") } ) })
	public APIResult<Void> register(
			@ApiParam(name = "saasTenantPo", value = "租户po", required = true) @RequestBody(required = true) SaasTenantPo saasTenantPo) {
    	APIResult<Void> result = new APIResult<Void>();
		try {
    		String code = saasTenantPo.getValidCode();
			// Falls back to "ibps-oauthserver-provider" when the property is not set.
			String oauthProviderId = AppUtil.getProperty("app.oauth2server.id", "ibps-oauthserver-provider");
			// A PO without an admin user throws here, which also ends in the error result.
			String key = appConfig.getRedisKey(MOBILE_KEY, saasTenantPo.getAdminUser().getPhone());
			// The key is built with this application's id, and its first occurrence is replaced by
			// the OAuth server id, so the lookup reads the code stored under the OAuth server's
			// key.
			key = key.replaceFirst(appConfig.getId(), oauthProviderId);
			String validCode = RedisUtil.redisTemplateString.opsForValue().get(key);
			// No stored value means the code has expired or was sent to a different phone number.
			if (validCode == null) {
				throw new BaseException("验证码已过期或手机号码与验证码手机不匹配");
			}
			// The comparison ignores case; a null code from the request never matches and is
			// reported as incorrect.
			if (!validCode.equalsIgnoreCase(code)) {
				throw new BaseException("验证码不正确");
			}
			SaasTenant saasTenant = saasTenantRepository.newInstance(saasTenantPo);
			saasTenant.register();
			result.setMessage("租户注册成功");
		} catch (Exception e) {
			this.setExceptionResult(result, StateEnum.ERROR_SAAS_TENANT.getCode(), StateEnum.ERROR_SAAS_TENANT.getText(), e);
		}
		return result;
	}
	
	/**
	 * Approval logic lives in the domain object's doApprove, built from the posted PO.
	 */
	@Override
	@ApiOperation(value = "审核租户", notes = "审核租户" , extensions = { @Extension( properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") } ) })
	public APIResult<Void> approve(
			@ApiParam(name = "saasTenantPo", value = "租户po", required = true) @RequestBody(required = true) SaasTenantPo saasTenantPo) {
    	APIResult<Void> result = new APIResult<Void>();
		try {
			SaasTenant saasTenant = saasTenantRepository.newInstance(saasTenantPo);
			saasTenant.doApprove();
			result.setMessage("租户审核成功");
		} catch (Exception e) {
			this.setExceptionResult(result, StateEnum.ERROR_SAAS_TENANT.getCode(), StateEnum.ERROR_SAAS_TENANT.getText(), e);
		}
		return result;
	}

	/**
	 * approveStatus defaults to PASSED when omitted; the domain instance is created empty because
	 * the ids and status are passed straight to doApproveBatch.
	 */
	@Override
	@ApiOperation(value = "批量审核租户", notes = "批量审核租户{PASSED:通过,REFUSED:拒绝}" , extensions = { @Extension( properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") } ) })
	public APIResult<Void> approveBatch(
		@ApiParam(name="租户审核状态",value="租户审核状态",required=false,defaultValue="PASSED") @RequestParam(name="approveStatus",required=false,defaultValue="PASSED") String approveStatus,
		@ApiParam(name="租户ID数组",value="租户ID数组",required=true) @RequestParam(name="ids",required=true) String[] ids) {
    	APIResult<Void> result = new APIResult<Void>();
		try {
			SaasTenant saasTenant = saasTenantRepository.newInstance();
			saasTenant.doApproveBatch(approveStatus, ids);
			result.setMessage("批量租户审核成功");
		} catch (Exception e) {
			this.setExceptionResult(result, StateEnum.ERROR_SAAS_TENANT.getCode(), StateEnum.ERROR_SAAS_TENANT.getText(), e);
		}
		return result;
	}

	/**
	 * Deletion goes through an empty domain instance, which receives all ids at once.
	 */
	@Override
	@ApiOperation(value = "删除租户", notes = "删除租户" , extensions = { @Extension( properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") } ) })
	public APIResult<Void> remove(
			@ApiParam(name = "ids", value = "id数组", required = true) @RequestParam(required = true) String[] ids) {
    	APIResult<Void> result = new APIResult<Void>();
		try {
			SaasTenant saasTenant = saasTenantRepository.newInstance();
			saasTenant.deleteByIds(ids);
			result.setMessage("租户删除成功");
		} catch (Exception e) {
			this.setExceptionResult(result, StateEnum.ERROR_SAAS_TENANT.getCode(), StateEnum.ERROR_SAAS_TENANT.getText(), e);
		}
		return result;
	}

	/**
	 * Ids are handled one at a time; if one throws, the rest are skipped while earlier ones stay
	 * submitted, and the result carries the error.
	 */
	@Override
	@ApiOperation(value = "创建租户空间", notes = "创建租户空间" , extensions = { @Extension( properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") } ) })
	public APIResult<Void> createSchema(
			@ApiParam(name = "ids", value = "id数组", required = true) @RequestParam(required = true) String[] ids) {
    	APIResult<Void> result = new APIResult<Void>();
		try {
			for(String id:ids){
				TenantSchemaUtil.create(id);
			}
			// The message says "submitted" rather than "created".
			result.setMessage("租户空间创建已提交");
		} catch (Exception e) {
			this.setExceptionResult(result, StateEnum.ERROR_SAAS_TENANT.getCode(), StateEnum.ERROR_SAAS_TENANT.getText(), e);
		}
		return result;
	}

	/**
	 * Same loop and partial-failure behaviour as createSchema, calling drop for each id.
	 */
	@Override
	@ApiOperation(value = "删除租户空间", notes = "删除租户空间" , extensions = { @Extension( properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") } ) })
	public APIResult<Void> dropSchema(
			@ApiParam(name = "ids", value = "id数组", required = true) @RequestParam(required = true) String[] ids) {
    	APIResult<Void> result = new APIResult<Void>();
		try {
			for(String id:ids){
				TenantSchemaUtil.drop(id);
			}
			result.setMessage("租户空间删除已提交");
		} catch (Exception e) {
			this.setExceptionResult(result, StateEnum.ERROR_SAAS_TENANT.getCode(), StateEnum.ERROR_SAAS_TENANT.getText(), e);
		}
		return result;
	}

}
