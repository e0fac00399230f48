/*
 * Spring service that exposes tenant schema records over the provider API: paged and unpaged
 * listing, lookup by id, save, delete, and requests to create or drop a tenant's schema. Reads and
 * writes go through SaasTenantSchemaRepository, while schema creation and dropping are passed to
 * TenantSchemaUtil with only the tenant id. Each method builds its own APIResult, fills in data
 * and a message on success, and hands any exception to setExceptionResult with the
 * ERROR_SAAS_TENANT code and text instead of letting it propagate.
 */
package com.lc.ibps.saas.provider;

import cn.hutool.core.lang.Assert;

import com.google.common.collect.Lists;
import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.db.tenant.spi.SpiTenantProviderService;
import com.lc.ibps.base.db.tenant.utils.TenantUtil;
import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.base.saas.constants.TenantSchemaStatus;
import com.lc.ibps.base.saas.context.TenantContext;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.cloud.redis.config.AppConfig;
import com.lc.ibps.cloud.utils.RequestUtil;
import com.lc.ibps.saas.api.ISaasTenantSchemaService;
import com.lc.ibps.saas.domain.SaasTenantSchema;
import com.lc.ibps.saas.persistence.entity.SaasTenantSchemaPo;
import com.lc.ibps.saas.persistence.vo.SchemaBuilderVo;
import com.lc.ibps.saas.repository.SaasTenantSchemaRepository;
import com.lc.ibps.saas.thread.TenantSchemaUtil;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.Extension;
import io.swagger.annotations.ExtensionProperty;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

@Api(tags = "租户空间管理", value = "租户空间管理")
@Service
public class SaasTenantSchemaProvider extends GenericProvider implements ISaasTenantSchemaService {

	@Autowired
	protected AppConfig appConfig;

    @Resource
    private SaasTenantSchemaRepository saasTenantSchemaRepository;

    /**
     * Converts the request into a QueryFilter, runs it against the repository, and wraps the rows
     * with getAPIPageList so paging details travel with the data.
     */
    @Override
    @ApiOperation(value = "查询租户空间列表", notes = "查询租户空间列表")
    public APIResult<APIPageList<SaasTenantSchemaPo>> query(
            @ApiParam(name="request", value="传入查询请求json字符串", required = true)
            @RequestBody(required = true) APIRequest request) {
        APIResult<APIPageList<SaasTenantSchemaPo>> result = new APIResult<APIPageList<SaasTenantSchemaPo>>();
        try {
            QueryFilter queryFilter = getQueryFilter(request);
            List<SaasTenantSchemaPo> list = saasTenantSchemaRepository.query(queryFilter);
            APIPageList<SaasTenantSchemaPo> pageList = getAPIPageList(list);
            result.setData(pageList);
            result.setMessage("租户空间列表查询成功");
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_SAAS_TENANT.getCode(), StateEnum.ERROR_SAAS_TENANT.getText(), e);
        }
        return result;
    }

    /**
     * Builds a list without reading the repository: one new, unsaved record per provider reported
     * by the SPI tenant provider service, all with the requested tenant id. For example, two
     * providers give two records with distinct fresh ids, status WAIT and alias "Unknown"; no
     * providers gives an empty list.
     */
    @Override
    @ApiOperation(value = "查询租户空间列表-不分页", notes = "查询租户空间列表-不分页")
    public APIResult<List<SaasTenantSchemaPo>> findTenantSchema(
            @ApiParam(name="request", value="传入查询请求json字符串", required = true)
            @RequestBody(required = true) APIRequest request) {
        APIResult<List<SaasTenantSchemaPo>> result = new APIResult<List<SaasTenantSchemaPo>>();
        try {
            String tenantId = RequestUtil.getString(request, "tenantId");
            // A blank or missing tenantId fails here, so the caller gets the error result rather
            // than records with an empty tenant id.
            Assert.notBlank(tenantId, "The paramter 'tenantId' is null!");

            List<SaasTenantSchemaPo> data = Lists.newArrayList();
            SpiTenantProviderService spiTenantProviderService = TenantUtil.SpiTenantProviderUtil.load();
            List<Map<String, String>> providers = spiTenantProviderService.loadProviders();
            // Guards the loop so an empty or null provider list still yields a successful result
            // with an empty data list.
            if(BeanUtils.isNotEmpty(providers)) {
                for(Map<String, String> provider : providers) {
                    SaasTenantSchemaPo po = new SaasTenantSchemaPo();
                    // A fresh id is generated on every call, so the same provider gets a different
                    // record id each time this list is requested.
                    po.setId(UniqueIdUtil.getId());
                    po.setTenantId(tenantId);
                    po.setProviderId(provider.get("providerId"));
                    po.setDsAlias("Unknown");
                    // Each record starts in WAIT status because nothing has been created for it
                    // yet.
                    po.setSchemaStatus(TenantSchemaStatus.WAIT.getValue());

                    data.add(po);
                }
            }
            result.setData(data);
            result.setMessage("租户空间列表查询成功");
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_SAAS_TENANT.getCode(), StateEnum.ERROR_SAAS_TENANT.getText(), e);
        }
        return result;
    }

    /**
     * Fetches one record by id, with the TenantContext ignore setting switched on only for the
     * duration of the lookup.
     */
    @Override
    @ApiOperation(value = "获取租户空间信息", notes = "获取租户空间信息")
    public APIResult<SaasTenantSchemaPo> get(
            @ApiParam(name="id",value = "id",required = true)
            @RequestParam(required = true) String id) {
        APIResult<SaasTenantSchemaPo> result = new APIResult<SaasTenantSchemaPo>();
        try {
        	// Must come before the repository call so the lookup runs with the ignore setting in
        	// effect.
        	TenantContext.ignore();

			SaasTenantSchemaPo po = saasTenantSchemaRepository.get(id);
            result.setData(po);
            result.setMessage("租户空间查询成功");
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_SAAS_TENANT.getCode(), StateEnum.ERROR_SAAS_TENANT.getText(), e);
        }finally {
        	// Runs in finally so the ignore setting is cleared whether the lookup succeeds or
        	// throws.
        	TenantContext.clearIgnore();
		}
        return result;
    }

    /**
     * Wraps the posted record in a domain object via newInstance and lets that object persist
     * itself.
     */
    @Override
    @ApiOperation(value = "保存租户空间", notes = "保存租户空间", extensions = {@Extension(properties = {@ExtensionProperty(name = "submitCtrl",value = "Y")})})
    public APIResult<Void> save(
            @ApiParam(name="saasTenantSchemaPo",value = "租户空间po",required = true)
            @RequestBody(required = true) SaasTenantSchemaPo saasTenantSchemaPo) {
        APIResult<Void> result = new APIResult<Void>();
        try {
            SaasTenantSchema saasTenantSchema = saasTenantSchemaRepository.newInstance(saasTenantSchemaPo);
            saasTenantSchema.save();
            result.setMessage("租户空间保存成功");
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_SAAS_TENANT.getCode(), StateEnum.ERROR_SAAS_TENANT.getText(), e);
        }
        return result;
    }

    /**
     * Deletes every record whose id is in the array through a domain instance created without
     * data, since only deleteByIds is needed.
     */
    @Override
    @ApiOperation(value = "删除租户空间", notes = "删除租户空间", extensions = {@Extension(properties = {@ExtensionProperty(name = "submitCtrl",value = "Y")})})
    public APIResult<Void> remove(
            @ApiParam(name="ids",value = "id数组",required = true)
            @RequestParam(required = true) String[] ids) {
        APIResult<Void> result = new APIResult<Void>();
        try {
            saasTenantSchemaRepository.newInstance().deleteByIds(ids);
            result.setMessage("租户空间删除成功");
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_SAAS_TENANT.getCode(), StateEnum.ERROR_SAAS_TENANT.getText(), e);
        }
        return result;
    }

	/**
	 * Only the tenant id is taken from the builder object, and the message says the creation was
	 * submitted rather than finished.
	 */
	@Override
	@ApiOperation(value = "创建租户空间", notes = "创建租户空间", extensions = {@Extension(properties = {@ExtensionProperty(name = "submitCtrl",value = "Y")})})
	public APIResult<Void> createSchema(
			@ApiParam(name="schemaBuilderVo",value = "空间构建对象",required = true)
			@RequestBody(required = true) SchemaBuilderVo schemaBuilderVo) {
        APIResult<Void> result = new APIResult<Void>();
        try {
        	// A null tenant id is passed through unchanged, so any rejection has to come from
        	// TenantSchemaUtil and surfaces through the catch below.
        	TenantSchemaUtil.create(schemaBuilderVo.getTenantId());
        	result.setMessage("租户空间创建已提交");
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_SAAS_TENANT.getCode(), StateEnum.ERROR_SAAS_TENANT.getText(), e);
        }
        return result;
	}

	/**
	 * Mirrors createSchema for dropping: only the tenant id is used, and success means
	 * TenantSchemaUtil accepted the request without throwing.
	 */
	@Override
	@ApiOperation(value = "删除租户空间", notes = "删除租户空间", extensions = {@Extension(properties = {@ExtensionProperty(name = "submitCtrl",value = "Y")})})
	public APIResult<Void> dropSchema(
			@ApiParam(name="schemaBuilderVo",value = "空间构建对象",required = true)
			@RequestBody(required = true) SchemaBuilderVo schemaBuilderVo) {
        APIResult<Void> result = new APIResult<Void>();
        try {
        	// Any exception from the drop call, including a null builder object, is turned into
        	// the tenant error result.
        	TenantSchemaUtil.drop(schemaBuilderVo.getTenantId());
        	result.setMessage("租户空间删除已提交");
        } catch (Exception e) {
            setExceptionResult(result, StateEnum.ERROR_SAAS_TENANT.getCode(), StateEnum.ERROR_SAAS_TENANT.getText(), e);
        }
        return result;
	}
}
