/*
 * HTTP contract for per-tenant schema records under /saas/tenant/schema. A paged query and a plain
 * list lookup both take an APIRequest, get reads one record by id, and save and remove change
 * records. createSchema and dropSchema take a SchemaBuilderVo naming the tenant. Every method
 * wraps its answer in APIResult, and only get uses GET.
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
import com.lc.ibps.saas.persistence.entity.SaasTenantSchemaPo;
import com.lc.ibps.saas.persistence.vo.SchemaBuilderVo;

@RequestMapping("/saas/tenant/schema")
@ResponseBody
public interface ISaasTenantSchemaService {

	@PostMapping("/query")
	APIResult<APIPageList<SaasTenantSchemaPo>> query(APIRequest request);

	@PostMapping("/findTenantSchema")
	APIResult<List<SaasTenantSchemaPo>> findTenantSchema(APIRequest request);

	@GetMapping("/get")
	APIResult<SaasTenantSchemaPo> get(String id);

	@PostMapping("/save")
	APIResult<Void> save(SaasTenantSchemaPo saasTenantSchemaPo);

	@PostMapping("/remove")
	APIResult<Void> remove(String[] ids);

	@PostMapping("/createSchema")
	APIResult<Void> createSchema(SchemaBuilderVo schemaBuilderVo);

	@PostMapping("/dropSchema")
	APIResult<Void> dropSchema(SchemaBuilderVo schemaBuilderVo);
}
