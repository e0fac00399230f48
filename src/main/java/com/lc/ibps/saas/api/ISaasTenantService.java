/*
 * HTTP contract for tenants under /saas/tenant. Three paged queries and one plain list lookup take
 * an APIRequest, and findAllPassed and get are the only GET endpoints. save, createFromApi and
 * register each take a full tenant object. approve takes one tenant, while approveBatch takes a
 * status plus ids. remove, createSchema and dropSchema each act on an id array, and
 * saveUserRelation links a user to a tenant. Every method wraps its answer in APIResult.
 */
package com.lc.ibps.saas.api;

import java.util.List;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.party.persistence.vo.TenantUserRelationVo;
import com.lc.ibps.saas.persistence.entity.SaasTenantPo;

@RequestMapping("/saas/tenant")
@ResponseBody
public interface ISaasTenantService {

	@PostMapping("/query")
	APIResult<APIPageList<SaasTenantPo>> query(APIRequest request);

	@PostMapping("/saveUserRelation")
	APIResult<Void> saveUserRelation(TenantUserRelationVo tenantUserRelationVo);

	@PostMapping("/queryTenant")
	APIResult<APIPageList<SaasTenantPo>> queryTenant(APIRequest request);

	@PostMapping("/findTenant")
	APIResult<List<SaasTenantPo>> findTenant(APIRequest request);

	@PostMapping("/queryWait")
	APIResult<APIPageList<SaasTenantPo>> queryWait(APIRequest request);

	@GetMapping("/get")
	APIResult<SaasTenantPo> get(String id);

	@GetMapping("/findAllPassed")
	APIResult<List<SaasTenantPo>> findAllPassed();

	@PostMapping("/save")
	APIResult<Void> save(SaasTenantPo saasTenantPo);

	@PostMapping("/createFromApi")
	APIResult<Void> createFromApi(SaasTenantPo saasTenantPo);

	@PostMapping("/register")
	APIResult<Void> register(SaasTenantPo saasTenantPo);

	@PostMapping("/approve")
	APIResult<Void> approve(SaasTenantPo saasTenantPo);

	@PostMapping("/approveBatch")
	APIResult<Void> approveBatch(String approveStatus, String[] ids);

	@PostMapping("/remove")
	APIResult<Void> remove(String[] ids);

	@PostMapping("/createSchema")
	APIResult<Void> createSchema(String[] ids);

	@PostMapping("/dropSchema")
	APIResult<Void> dropSchema(String[] ids);
}
